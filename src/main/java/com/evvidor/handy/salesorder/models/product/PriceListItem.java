/*
 * Stores and loads one product's price within a price list in the SQLite table price_list_item. An
 * item is built either from a price-list JSON object or from a cursor row. save() performs an
 * upsert keyed on the caller-supplied id. The static finders query by price list, by product (only
 * enabled items in enabled price lists), or by list and product together. countForFamily joins the
 * products table to count a family's items in one list, optionally only those in stock.
 */
package com.evvidor.handy.salesorder.models.product;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.product.model.Product;
import com.evvidor.handy.product.model.ProductFamily;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cena konkrétního produktu v ceníku
 */
public class PriceListItem {
	private static final String TAG = PriceListItem.class.getSimpleName();

	public static final String TABLE_NAME = "price_list_item";

	public static final String TABLE_COLUMN_ID = "id";
	public static final String TABLE_COLUMN_PRICE_LIST_ID = "product_list_id";
	public static final String TABLE_COLUMN_PRICE = "price";
	public static final String TABLE_COLUMN_ENABLED = "enabled";
	public static final String TABLE_COLUMN_PRODUCT_ID = "product_id";

	/**
	 * buildFromCursor reads columns by position 0 to 4, so this order must match the
	 * getLong/getDouble/getInt indexes there.
	 */
	public static final String[] ALL_COLUMNS = {
			TABLE_COLUMN_ID,
			TABLE_COLUMN_PRICE_LIST_ID,
			TABLE_COLUMN_PRICE,
			TABLE_COLUMN_ENABLED,
			TABLE_COLUMN_PRODUCT_ID
	};

	public static final String TABLE_CREATE = "create table " +
			TABLE_NAME + " (" +
			TABLE_COLUMN_ID + " integer primary key not null, " +
			TABLE_COLUMN_PRICE_LIST_ID + " integer not null, " +
			TABLE_COLUMN_PRICE + " real not null, " +
			TABLE_COLUMN_ENABLED + " integer not null, " +
			TABLE_COLUMN_PRODUCT_ID + " integer not null " +
			");";

	long id;
	long priceListId;
	double price;
	boolean enabled;
	Product product;
	ProductFamily family;

	public PriceListItem() {
	}

	/**
	 * The product is resolved from its code in the JSON, and the family is copied from that
	 * product. When "enabled" is absent the flag keeps its default of false.
	 */
	public PriceListItem(JSONObject json, long priceListId) throws JSONException {
		this.id = json.getLong("id");
		this.priceListId = priceListId;
		this.product = Product.Companion.findByCode(json.getString("product"));
		this.family = product.getFamily();
		this.price = json.getDouble("price");

		if (json.has("enabled")) {
			this.enabled = json.getBoolean("enabled");
		}
	}

	public static PriceListItem buildFromCursor(Cursor cursor) {
		PriceListItem priceListItem = new PriceListItem();
		priceListItem.setId(cursor.getLong(0));
		priceListItem.setPriceListId(cursor.getLong(1));
		priceListItem.setPrice(cursor.getDouble(2));
		// getContentValues writes 1 or 0, and any other stored value reads as disabled.
		priceListItem.setEnabled(cursor.getInt(3) == 1);
		// Family is not set here, so getFamily() returns null for items loaded from the database.
		priceListItem.setProduct(Product.Companion.get(cursor.getLong(4)));
		return priceListItem;
	}

	private ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(TABLE_COLUMN_ID, this.getId());
		values.put(TABLE_COLUMN_PRICE_LIST_ID, this.getPriceListId());
		values.put(TABLE_COLUMN_PRICE, this.getPrice());
		values.put(TABLE_COLUMN_ENABLED, this.isEnabled() ? 1 : 0);
		// Only the product's id is stored, so product must be set before saving.
		values.put(TABLE_COLUMN_PRODUCT_ID, this.product.getId());
		return values;
	}

	public boolean save() {
		SQLiteDatabase db = DbManager.getInstance().getWritableDb();
		long returnCode;

		// The id comes from the JSON or the cursor rather than being generated, so a lookup by id
		// decides between update and insert.
		Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ID + " = ?", new String[]{String.valueOf(this.id)}, null, null, null);
		boolean exists = cursor.getCount() > 0;
		cursor.close();

		if (exists) {
			ContentValues values = getContentValues();
			returnCode = db.update(TABLE_NAME, values, TABLE_COLUMN_ID + " = ?", new String[]{String.valueOf(this.id)});
		} else {
			ContentValues values = getContentValues();
			returnCode = db.insert(TABLE_NAME, null, values);
		}
		// update returns the number of affected rows and insert returns the new row id or -1. A
		// result of zero or less is reported as false, for example an update that matched no row.
		return !(returnCode <= 0);

	}

	public static List<PriceListItem> findAllByPriceListId(long priceListId) {
		SQLiteDatabase db = DbManager.getInstance().getWritableDb();
		Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_PRICE_LIST_ID + " = ?", new String[]{String.valueOf(priceListId)}, null, null, null, null);
		// On an empty result the cursor is already past the end, so the loop is skipped and an
		// empty list is returned.
		cursor.moveToFirst();
		List<PriceListItem> listing = new ArrayList<>();

		while (!cursor.isAfterLast()) {
			listing.add(buildFromCursor(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return listing;
	}

	public static List<PriceListItem> findAllByProduct(long productId) {
		SQLiteDatabase db = DbManager.getInstance().getWritableDb();
		// Besides the product match, the item must be enabled and its price_list_id must appear
		// among the ids of enabled rows in price_list.
		Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS,
				TABLE_COLUMN_PRODUCT_ID + " = ? AND " + TABLE_COLUMN_ENABLED + " = 1" +
						" AND " + TABLE_COLUMN_PRICE_LIST_ID + " in (SELECT id FROM price_list where enabled = 1)",
				new String[]{String.valueOf(productId)}, null, null, null, null);
		cursor.moveToFirst();
		List<PriceListItem> listing = new ArrayList<>();

		while (!cursor.isAfterLast()) {
			listing.add(buildFromCursor(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return listing;
	}

	/**
	 * The second argument is compared with the product_id column. Only the first matching row is
	 * built, and null is returned when nothing matches.
	 */
	public static PriceListItem findByPriceListIdAndId(long priceListId, long productId) {
		SQLiteDatabase database = DbManager.getInstance().getWritableDb();
		Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS,
				TABLE_COLUMN_PRICE_LIST_ID + " = ? AND " + TABLE_COLUMN_PRODUCT_ID + " = ?", new String[]{String.valueOf(priceListId),
						String.valueOf(productId)}, null, null, null, null);

		try {
			if (cursor == null || cursor.getCount() == 0) {
				return null;
			}

			if (!cursor.moveToFirst()) {
				return null;
			}

			return buildFromCursor(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The where argument is appended verbatim after the price-list condition rather than bound. It
	 * must therefore be empty or begin with a connective such as "and ...".
	 */
	public static int countForFamily(long familyId, long priceListId, String where, Boolean onlyInStock) {
		SQLiteDatabase database = DbManager.getInstance().getWritableDb();
		String normalWhere = "products.family_id = ? "
				+ "and products.company_inventory >= ? "
				+ "and pli." + TABLE_COLUMN_PRICE_LIST_ID + " = ? "
				+ where;

		// The second bound value is the lower limit on company_inventory. With onlyInStock the
		// limit is 1, so inventory 0 is excluded. Otherwise -999999 is used, so non-negative
		// inventories pass.
		String inStock = "-999999";
		if (onlyInStock) inStock = "1";

		String[] whereArgs = new String[]{String.valueOf(familyId), inStock, String.valueOf(priceListId)};

		// The conditions on products columns discard item rows with no matching product, so the
		// outer join counts only joined rows.
		String sqlStatement = "select count(" + TABLE_COLUMN_PRODUCT_ID + ") from " + TABLE_NAME
				+ " pli left outer join products on pli." + TABLE_COLUMN_PRODUCT_ID + " = products._id where "
				+ normalWhere;
		Cursor cursor = database.rawQuery(sqlStatement, whereArgs);

		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();

		return count;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public ProductFamily getFamily() {
		return family;
	}

	public void setFamily(ProductFamily family) {
		this.family = family;
	}

	public long getPriceListId() {
		return priceListId;
	}

	public void setPriceListId(long priceListId) {
		this.priceListId = priceListId;
	}

}
