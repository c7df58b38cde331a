/*
 * Drives a two-level expandable list in which each product family is a header row and its products
 * are child rows, on top of the ExpandableRecyclerAdapter base class. The base class asks for
 * holders and binds them, and each bind call hands off to the matching holder's bind method.
 * Family rows show a label with the product count and an arrow for their expansion state. In
 * multi-select mode a tap on a product flips its selected flag and redraws the whole list so the
 * colours follow. In every mode the tap is then reported to the listener set through
 * setOnProductClickListener.
 */
package com.evvidor.handy.promo.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.R;
import com.evvidor.handy.product.model.Product;
import com.evvidor.handy.product.model.ProductFamily;

import java.util.ArrayList;

public class ProductListAdapter extends ExpandableRecyclerAdapter<ProductFamily, Product,
        ProductListAdapter.ProductFamilyViewHolder, ProductListAdapter.ProductViewHolder> {
    private LayoutInflater layoutInflater;
    /**
     * Used by family rows to read the label format string; product rows read their colours from
     * the application context instead.
     */
    private Context context;
    private OnProductClickListener onProductClickListener;
    /**
     * Fixed at construction; when false, a product tap only notifies the listener and rows keep
     * the colours from their layout.
     */
    private boolean isMultiSelect;

    public ProductListAdapter(Context context, ArrayList<ProductFamily> productFamilies, boolean isMultiSelect) {
        // The family list goes to the base class, which owns it and maps list positions to
        // families and products.
        super(productFamilies);
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.isMultiSelect = isMultiSelect;
    }

    /**
     * Must be set before any product row can be tapped, because the click handler calls this
     * listener without a null check.
     */
    public void setOnProductClickListener(OnProductClickListener onProductClickListener) {
        this.onProductClickListener = onProductClickListener;
    }

    @UiThread
    @NonNull
    @Override
    public ProductFamilyViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
        // parent group still supplies the layout parameters.
        View productListView = layoutInflater.inflate(R.layout.product_family_list_item, parentViewGroup, false);
        return new ProductFamilyViewHolder(productListView);
    }

    @UiThread
    @NonNull
    @Override
    public ProductViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View productView = layoutInflater.inflate(R.layout.product_list_item, childViewGroup, false);
        return new ProductViewHolder(productView);
    }

    @UiThread
    @Override
    public void onBindParentViewHolder(@NonNull ProductFamilyViewHolder productFamilyViewHolder, int parentPosition, @NonNull ProductFamily parent) {
        productFamilyViewHolder.bind(parent);
    }

    @UiThread
    @Override
    public void onBindChildViewHolder(@NonNull ProductViewHolder productViewHolder, int parentPosition, int childPosition, @NonNull Product child) {
        productViewHolder.bind(child);
    }

    public interface OnProductClickListener {
        void onProductClicked(Product product);
    }

    public class ProductFamilyViewHolder extends ParentViewHolder {
        private TextView productFamilyNameTextView;
        private ImageView productFamilyArrow;

        public ProductFamilyViewHolder(@NonNull View itemView) {
            super(itemView);
            productFamilyNameTextView = itemView.findViewById(R.id.product_family_list_item_name);
            productFamilyArrow = itemView.findViewById(R.id.product_family_list_item_image);
        }

        public void bind(ProductFamily productFamily) {
            // The format string receives the family description first and the number of its
            // products second; a family with three products passes its description and 3.
            String parentLabel = String.format(context.getString(R.string.product_list_parent_format),
                    productFamily.getDescription(), productFamily.getProductList().size());
            productFamilyNameTextView.setText(parentLabel);
            // The arrow is chosen on every bind because holders are recycled and may still show
            // the arrow of the family they displayed before.
            if (isExpanded()) {
                productFamilyArrow.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24px);
            } else {
                productFamilyArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24px);
            }
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            if (expanded) {
                productFamilyArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24px);
            } else {
                productFamilyArrow.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24px);
            }
        }
    }

    public class ProductViewHolder extends ChildViewHolder {
        /**
         * Kept so the click listener and the selection background can be applied to the whole row,
         * not only its text views.
         */
        private View itemView;
        private TextView productNameTextView;
        private TextView productCodeTextView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            productNameTextView = itemView.findViewById(R.id.product_list_item_content_textView);
            productCodeTextView = itemView.findViewById(R.id.product_list_item_code_textView);
        }

        public void bind(final Product product) {
            productNameTextView.setText(product.getDescription());
            productCodeTextView.setText(product.getCode());
            // A fresh listener is set on each bind so that the captured product is the one this
            // recycled holder now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flipping the flag and then calling notifyDataSetChanged rebinds every row,
                    // which is how the new colour reaches this row; the listener is called after
                    // that in both modes.
                    if(isMultiSelect) {
                        product.setSelected(!product.getSelected());
                        notifyDataSetChanged();
                    }
                    onProductClickListener.onProductClicked(product);
                }
            });
            // Both branches set the background and both text colours, so a recycled row never
            // keeps the highlight of a previous product; outside multi-select no colour is set
            // here.
            if (isMultiSelect) {
                Context context = HandyApplication.Companion.getAppContext();
                if (product.getSelected()) {
                    itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    productNameTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                    productCodeTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                } else {
                    itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                    productNameTextView.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                    productCodeTextView.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                }
            }
        }
    }

    public void updateValues(ArrayList<ProductFamily> productFamilies, boolean expandAll) {
        // True asks the base class to keep expansion state across the new list, but the expand or
        // collapse call right after puts every family into one state anyway.
        super.setParentList(productFamilies, true);
        if (expandAll) {
            this.expandAllParents();
        } else {
            this.collapseAllParents();
        }
    }
}
