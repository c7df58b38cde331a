/*
 * Turns scanned QR strings into Delivery objects. parse rejects null, empty or pipe-less input. It
 * then tries the Handy layout and falls back to the SAFE layout only when the Handy parser returns
 * null. Each parser catches its own exceptions, logs them at debug level and returns null, so a
 * malformed code never throws to the caller. The date formats are static SimpleDateFormat fields,
 * created lazily on first use and shared by every later call.
 */
package com.evvidor.handy.services.delivery;

import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.R;
import com.evvidor.handy.domain.customer.Customer;
import com.evvidor.handy.domain.delivery.Delivery;
import com.evvidor.handy.domain.delivery.DeliveryItem;
import com.evvidor.handy.domain.user.Zone;
import com.evvidor.handy.services.LogService;
import com.evvidor.handy.services.NotificationService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QrToDeliveryService {

    /**
     * Created on the first SAFE parse; its pattern has no separator between day and hour because
     * the date and time fields are concatenated before parsing.
     */
    static SimpleDateFormat SAFEDateFormat;
    /**
     * These four Handy formats are filled in by initializeDateFormats at the start of each Handy
     * parse; the separator in the scheduled date field picks the slash or dash pair.
     */
    static SimpleDateFormat handyDateFormatDash;
    static SimpleDateFormat handyDateFormatSlash;
    static SimpleDateFormat handyDateTimeFormatDash;
    static SimpleDateFormat handyDateTimeFormatSlash;

    /**
     * Keeps input order and silently drops codes that fail both parsers, so the result can be
     * shorter than ids, or empty; a null array throws at ids.length.
     */
    public static List<Delivery> parseAll(String[] ids) {
        final List<Delivery> deliveries = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            final Delivery deliveryForCode = parse(ids[i]);
            if (deliveryForCode != null) {
                deliveries.add(deliveryForCode);
            }
        }
        return deliveries;
    }

    public static Delivery parse(String qr) {
        if (qr == null) {
            return null;
        }
        try {
            if (qr.equals("")) {
                return null;
            }
            // Both layouts are pipe-separated, so a string without '|' is rejected before either
            // parser runs.
            if (!qr.contains("|")) {
                return null;
            }
            // A Handy failure of any kind, including a bad date that has already shown a toast,
            // still lets the SAFE parser try the same string.
            Delivery delivery = parseHandyQRCode(qr);
            if (delivery == null) {
                // Trying with SAFE code
                delivery = parseSAFEQRCode(qr);
            }
            return delivery;

        }
        catch (Exception e) {
            LogService.INSTANCE.debug("Error general al hacer parsing de código QR", e);
            return null;
        }
    }

    /**
     * SAFE layout: code, customer code, due date, date (yyyyMMdd), time (HH:mm:ss), optional yard
     * position and comments, then items from field 8 onward.
     */
    private static Delivery parseSAFEQRCode(String qr) {
        try {
            if (SAFEDateFormat == null) {
                SAFEDateFormat = new SimpleDateFormat("yyyyMMddHH:mm:ss");
            }
            Delivery delivery = new Delivery();
            // Without a limit, split drops trailing empty fields, so a blank comments field at the
            // end shortens the array and the length checks below fall back to "". Fewer than five
            // fields throws an index error, which is caught and becomes null.
            String[] parsedCode = qr.split("\\|");
            String code = parsedCode[0];
            String customerCode = parsedCode[1];
            String dueDate = parsedCode[2];

            Date scheduledDate = SAFEDateFormat.parse(parsedCode[3] + parsedCode[4]);

            String yardPosition = parsedCode.length > 5 ? parsedCode[5] : "";
            String comments = parsedCode.length > 6 ? parsedCode[6] : "";

            delivery.setCode(code);
            // SAFE carries no separate sales order code, so the delivery code is used for both.
            delivery.setSalesOrderCode(code);

            Customer mainCustomer = Customer.Companion.findByCode(customerCode);

            delivery.setCustomer(mainCustomer);

            delivery.setScheduledDate(scheduledDate);
            delivery.setComments(comments);

            ArrayList<DeliveryItem> items = new ArrayList<>();
            delivery.setDeliveryItemList(items);
            // Parse items
            for (int i = 8; i < parsedCode.length; i += 3) {
                DeliveryItem item = new DeliveryItem();
                item.setCode(parsedCode[i + 1]);
                item.setDescription(parsedCode[i] + " " + parsedCode[i + 1] + " " + parsedCode[i + 2]);
                items.add(item);
            }
            return delivery;
        }
        catch (Exception  e) {
            LogService.INSTANCE.debug("Error al hacer parsing de entrega para SAFE con código " + qr, e);

            return null;
        }
    }

    /**
     * Handy layout needs fields 0 to 16, plus an optional form id at 17. The -1 limit keeps
     * trailing empty fields, so positional indices stay valid when tail fields are blank.
     */
    private static Delivery parseHandyQRCode(String qr){
        try {
            initializeDateFormats();
            Delivery delivery = new Delivery();
            String[] parsedCode = qr.split("\\|", -1);
            SimpleDateFormat dateFormat;
            SimpleDateFormat dateTimeFormat;
            // Choose between the slash and the dash date formats
            if (parsedCode[4].contains("/")) {
                dateFormat = handyDateFormatSlash;
                dateTimeFormat = handyDateTimeFormatSlash;
            }
            else {
                dateFormat = handyDateFormatDash;
                dateTimeFormat = handyDateTimeFormatDash;
            }
            String code = parsedCode[0];
            String customerCode = parsedCode[1];
            String salesOrderCode = parsedCode[2];
            // An empty sales order field falls back to the delivery code.
            if (salesOrderCode.isEmpty()) {
                salesOrderCode = code;
            }
            String items = parsedCode[3];
            String scheduledDate = parsedCode[4];
            String comments = parsedCode[5];
            String customerCP = parsedCode[6];
            String customerName = parsedCode[7];
            String customerCity = parsedCode[8];
            String customerZone = parsedCode[9];
            // Degree signs are stripped so Double.parseDouble accepts values such as "40.4°".
            String latitude = parsedCode[10].replace("°", "");
            String longitude = parsedCode[11].replace("°", "");
            String customerOwner = parsedCode[12];
            String customerPhoneNumber = parsedCode[13];
            String customerEmail = parsedCode[14];
            String customerComments = parsedCode[15];
            String customerAddress = parsedCode[16];

            long answerFormId = 0;

            // An absent or empty field 17 leaves the id at 0; non-numeric text throws
            // NumberFormatException and the parse returns null.
            if (parsedCode.length > 17) {
                if (!parsedCode[17].isEmpty()) {
                    answerFormId = Long.parseLong(parsedCode[17]);
                }
            }

            ArrayList<DeliveryItem> deliveryItems = new ArrayList<>();
            delivery.setDeliveryItemList(deliveryItems);
            // The items field alternates code and description, e.g. "A1,Bolt,A2,Nut" gives two
            // items. An odd count, or an empty field (which splits to one empty element), fails at
            // parsedItems[i + 1] and the whole parse returns null.
            String[] parsedItems = items.split(",");
            for (int i = 0; i < parsedItems.length; i += 2) {

                DeliveryItem item = new DeliveryItem();
                item.setCode(parsedItems[i]);
                item.setDescription(parsedItems[i + 1]);
                deliveryItems.add(item);
            }

            // Default used when the date field is empty: today at 23:59:59 in the device's time
            // zone.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            Date orderDate = new Date(calendar.getTimeInMillis());
            try {
                if (!scheduledDate.isEmpty()) {
                    // A space in the field selects the date-time pattern; otherwise only the date
                    // is parsed.
                    if (scheduledDate.contains(" ")) {
                        orderDate = dateTimeFormat.parse(scheduledDate);
                    }
                    else {
                        orderDate = dateFormat.parse(scheduledDate);
                    }
                }
            }
            catch (Exception ex) {
                NotificationService.Toast(HandyApplication.Companion.getAppContext().getString(R.string.delivery_scan_wrong_date));
                return null;
            }
            Customer customer = new Customer();
            customer.setCode(customerCode);
            customer.setDescription(customerName);

            // Longitude is parsed only when latitude is non-empty; an empty longitude next to a
            // non-empty latitude throws and fails the parse.
            if (!latitude.equals("")) {
                customer.setLatitude(Double.parseDouble(latitude));
                customer.setLongitude(Double.parseDouble(longitude));
            }

            customer.setPostalCode(customerCP);
            customer.setCity(customerCity);
            // The zone is built from the QR zone name alone, with id 0L.
            customer.setZone(new Zone(0L, customerZone, true, null));
            customer.setOwner(customerOwner);
            customer.setPhoneNumber(customerPhoneNumber);
            customer.setEmail(customerEmail);
            customer.setComments(customerComments);
            customer.setAddress(customerAddress);

            delivery.setCode(code);
            delivery.setSalesOrderCode(salesOrderCode);
            delivery.setCustomer(customer);
            delivery.setScheduledDate(orderDate);
            delivery.setComments(comments);
            delivery.setAnswerFormId(answerFormId);
            return delivery;
        }
        catch (Exception ex) {
            LogService.INSTANCE.debug("Error al hacer parsing de entrega con código " + qr, ex);
            return null;
        }
    }

    /**
     * Each format is created once and reused; later calls only do the four null checks.
     */
    private static void initializeDateFormats() {
        if (handyDateTimeFormatSlash == null) {
            handyDateTimeFormatSlash = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        }
        if (handyDateFormatSlash == null) {
            handyDateFormatSlash = new SimpleDateFormat("dd/MM/yyyy");
        }
        if (handyDateTimeFormatDash == null) {
            handyDateTimeFormatDash = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        }
        if (handyDateFormatDash == null) {
            handyDateFormatDash = new SimpleDateFormat("dd-MM-yyyy");
        }
    }
}
