/*
 * Stores the app's local data in one SQLite database: transaction history, chat messages, delivery
 * addresses and a shopping cart. A single shared instance is built by init(Context) and read back
 * with getInstance, so init has to run before any caller asks for it. The schema is built from
 * small steps: onCreate runs every step, while onUpgrade runs only the steps newer than the
 * installed version, in the same order, so fresh and upgraded databases end up with the same
 * columns. The data methods are synchronized on the shared instance and close each cursor before
 * they return. The address methods keep at most one row flagged as primary through
 * setPrimaryAddress, and the cart keeps one row per product id with the product stored as Gson
 * JSON.
 */
package app.database;

import app.model.Address;
import model.CartItem;
import model.Product;
import app.model.ChatMessage;
import app.model.Transaction;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

import com.google.gson.Gson;

public class AppDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Set by init and returned by getInstance; it stays null until init runs, and each init call
     * replaces it with a new helper.
     */
    private static AppDatabaseHelper instance;

    public static void init(Context context) {
        instance = new AppDatabaseHelper(context);
    }

    private AppDatabaseHelper(Context context) {
        // Version 6 must match the highest oldVersion check in onUpgrade; adding a schema step
        // means raising this number and adding a matching branch there.
        super(context, "obsatia.db", null, 6);
    }

    /**
     * The chat_status column defaults to 1, and insertChat never sets it, so every new chat row
     * starts with status 1.
     */
    private synchronized void createBaseTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tbl_transaksi(col_id INTEGER PRIMARY KEY, col_trx_id TEXT, col_trx_datetime TEXT, col_trx_code TEXT, col_trx_description TEXT, col_trx_price DOUBLE, col_trx_destination TEXT, col_trx_status TEXT, col_trx_sn_reff TEXT, col_saldo DOUBLE, col_msg TEXT, fitur TEXT, col_nama_cust TEXT, col_telp_cust TEXT, col_detail_cust TEXT, col_struk TEXT);");
        db.execSQL("CREATE TABLE tbl_chat(col_id INTEGER PRIMARY KEY, chat_msg TEXT, chat_time TEXT, chat_from TEXT, chat_status INTEGER DEFAULT 1);");
    }

    private synchronized void createAddressTable(SQLiteDatabase db) {
        // A failed CREATE is only printed, not rethrown, so onCreate and onUpgrade go on to the
        // later steps even if this table cannot be created.
        try {
            db.execSQL("CREATE TABLE tbl_alamat (col_id INTEGER PRIMARY KEY, id_propinsi INTEGER, " +
                    "nama_propinsi TEXT,id_kota INTEGER, nama_kota TEXT, id_kecamatan INTEGER, " +
                    "nama_kecamatan TEXT, kodepos TEXT, alamat TEXT, nama_penerima TEXT, " +
                    "telp_penerima TEXT, alamat_utama INTEGER DEFAULT 0);");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private synchronized void addChatCategoryColumn(SQLiteDatabase db) {
        // Existing chat rows get 'trx' as their category, so messages stored before this column
        // existed show up in the 'trx' category.
        db.execSQL("ALTER TABLE tbl_chat ADD COLUMN chat_category TEXT DEFAULT 'trx'");
    }

    private synchronized void addTransactionCategoryColumn(SQLiteDatabase db) {
        // ALTER TABLE appends this column after col_struk, which is why the transaction readers
        // look it up by name rather than by position.
        db.execSQL("ALTER TABLE tbl_transaksi ADD COLUMN col_category TEXT DEFAULT ''");
    }

    private synchronized void createCartTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tbl_cart(" +
                "col_id INTEGER PRIMARY KEY, " +
                "id_produk INTEGER, " +
                "detail_produk TEXT, " +
                "jumlah_produk INTEGER DEFAULT 1, " +
                "warna_produk TEXT, " +
                "catatan_produk TEXT);");
    }

    private synchronized void addAddressCoordinateColumns(SQLiteDatabase db) {
        // Runs after createAddressTable in both onCreate and onUpgrade, because the ALTER needs
        // tbl_alamat to exist already.
        db.execSQL("ALTER TABLE tbl_alamat ADD COLUMN latitude TEXT");
        db.execSQL("ALTER TABLE tbl_alamat ADD COLUMN longitude TEXT");
    }

    public static AppDatabaseHelper getInstance() {
        return instance;
    }

    /**
     * Runs every schema step in version order, so a new install gets the same layout that an
     * upgrade through all versions produces.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createBaseTables(db);
        createAddressTable(db);
        addChatCategoryColumn(db);
        addTransactionCategoryColumn(db);
        createCartTable(db);
        addAddressCoordinateColumns(db);
    }

    /**
     * Each check applies one step only when the installed version is older than the version that
     * added it. For example, upgrading from version 3 runs the transaction column, the cart table
     * and the coordinate steps, in that order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            createAddressTable(db);
        }
        if (oldVersion < 3) {
            addChatCategoryColumn(db);
        }
        if (oldVersion < 4) {
            addTransactionCategoryColumn(db);
        }
        if (oldVersion < 5) {
            createCartTable(db);
        }
        if (oldVersion < 6) {
            addAddressCoordinateColumns(db);
        }
    }

    public synchronized ArrayList<Address> getAddresses() {
        ArrayList<Address> addresses = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // The order puts the primary address (alamat_utama 1) first, then the rest by insertion
        // id.
        Cursor cursor = db.query("tbl_alamat", null, null, null, null, null, "alamat_utama DESC, col_id ASC");
        // No rows gives an empty list, never null, unlike the chat and transaction readers.
        if (cursor.getCount() > 0) {
            final int indexID = cursor.getColumnIndex("col_id");
            final int indexPenerima = cursor.getColumnIndex("nama_penerima");
            final int indexProvinsiID = cursor.getColumnIndex("id_propinsi");
            final int indexProvinsi = cursor.getColumnIndex("nama_propinsi");
            final int indexKotaID = cursor.getColumnIndex("id_kota");
            final int indexKota = cursor.getColumnIndex("nama_kota");
            final int indexKecamatanID = cursor.getColumnIndex("id_kecamatan");
            final int indexKecamatan = cursor.getColumnIndex("nama_kecamatan");
            final int indexAlamat = cursor.getColumnIndex("alamat");
            final int indexKodepos = cursor.getColumnIndex("kodepos");
            final int indexUtama = cursor.getColumnIndex("alamat_utama");
            final int indexTelpPenerima = cursor.getColumnIndex("telp_penerima");
            final int indexLatitude = cursor.getColumnIndex("latitude");
            final int indexLongitude = cursor.getColumnIndex("longitude");
            while (cursor.moveToNext()) {
                Address address = new Address(
                        cursor.getLong(indexID),
                        cursor.getString(indexPenerima),
                        cursor.getString(indexProvinsiID),
                        cursor.getString(indexProvinsi),
                        cursor.getString(indexKotaID),
                        cursor.getString(indexKota),
                        cursor.getString(indexKecamatanID),
                        cursor.getString(indexKecamatan),
                        cursor.getString(indexAlamat),
                        cursor.getString(indexKodepos),
                        cursor.getString(indexTelpPenerima),
                        cursor.getInt(indexUtama) == 1,
                        cursor.getString(indexLatitude),
                        cursor.getString(indexLongitude));
                addresses.add(address);
            }
        }
        cursor.close();
        return addresses;
    }

    public synchronized Address getPrimaryAddress() {
        SQLiteDatabase db = getWritableDatabase();
        Address address = null;
        // Returns the first row flagged 1, or null when no address is flagged.
        Cursor cursor = db.query("tbl_alamat", null, "alamat_utama=?", new String[] { "1" }, null, null, null);
        final int indexID = cursor.getColumnIndex("col_id");
        final int indexPenerima = cursor.getColumnIndex("nama_penerima");
        final int indexProvinsiID = cursor.getColumnIndex("id_propinsi");
        final int indexProvinsi = cursor.getColumnIndex("nama_propinsi");
        final int indexKotaID = cursor.getColumnIndex("id_kota");
        final int indexKota = cursor.getColumnIndex("nama_kota");
        final int indexKecamatanID = cursor.getColumnIndex("id_kecamatan");
        final int indexKecamatan = cursor.getColumnIndex("nama_kecamatan");
        final int indexAlamat = cursor.getColumnIndex("alamat");
        final int indexKodepos = cursor.getColumnIndex("kodepos");
        final int indexUtama = cursor.getColumnIndex("alamat_utama");
        final int indexTelpPenerima = cursor.getColumnIndex("telp_penerima");
        final int indexLatitude = cursor.getColumnIndex("latitude");
        final int indexLongitude = cursor.getColumnIndex("longitude");
        if (cursor.moveToNext()) {
            address = new Address(
                    cursor.getLong(indexID),
                    cursor.getString(indexPenerima),
                    cursor.getString(indexProvinsiID),
                    cursor.getString(indexProvinsi),
                    cursor.getString(indexKotaID),
                    cursor.getString(indexKota),
                    cursor.getString(indexKecamatanID),
                    cursor.getString(indexKecamatan),
                    cursor.getString(indexAlamat),
                    cursor.getString(indexKodepos),
                    cursor.getString(indexTelpPenerima),
                    cursor.getInt(indexUtama) == 1,
                    cursor.getString(indexLatitude),
                    cursor.getString(indexLongitude));
        }
        cursor.close();
        return address;
    }

    /**
     * Pages backward through one chat category. It returns up to limit messages older than
     * lastSeenID, oldest first, or null when none match.
     */
    public synchronized ArrayList<ChatMessage> getChatMessages(int limit, String lastSeenID, String category) {
        ArrayList<ChatMessage> chatMessages = null;
        SQLiteDatabase db = getWritableDatabase();
        String selection = "chat_category=?";
        String[] selectionArgs = new String[] { category };
        // Without lastSeenID the query starts from the newest message; with it, only rows whose id
        // is below that id are read.
        if (!TextUtils.isEmpty(lastSeenID)) {
            selection = "col_id < ? AND " + selection;
            selectionArgs = new String[] { lastSeenID, category };
        }
        Cursor cursor = db.query("tbl_chat", null, selection, selectionArgs, null, null,
                "col_id DESC", limit + "");
        if (cursor.getCount() > 0) {
            chatMessages = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Positional reads follow the CREATE order: 0 col_id, 1 chat_msg, 2 chat_time, 3
                // chat_from, 4 chat_status. The constructor takes the sender before the time.
                chatMessages.add(new ChatMessage(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(3),
                        cursor.getString(2),
                        cursor.getInt(4)));
            }
            Collections.reverse(chatMessages);
        }
        cursor.close();
        return chatMessages;
    }

    public synchronized Transaction getTransactionById(String trxID) {
        SQLiteDatabase db = getWritableDatabase();
        // The limit "0, 1" means offset 0 and count 1, so when several rows share a trx id, only
        // the newest (highest col_id) is returned; null when none.
        Cursor cursor = db.query("tbl_transaksi", null, "col_trx_id=?",
                new String[] { trxID }, null, null,
                "col_id DESC", "0, 1");
        Transaction transaction = null;
        if (cursor.moveToNext()) {
            // Indices 1 to 10 follow the CREATE column order: 5 is the price and 9 the balance,
            // both read as doubles. The later columns are looked up by name.
            transaction = new Transaction(cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(6),
                    cursor.getString(7), cursor.getString(8), cursor.getString(10),
                    cursor.getDouble(5), cursor.getDouble(9), cursor.getString(cursor.getColumnIndex("fitur")),
                    cursor.getString(cursor.getColumnIndex("col_nama_cust")),
                    cursor.getString(cursor.getColumnIndex("col_telp_cust")),
                    cursor.getString(cursor.getColumnIndex("col_detail_cust")),
                    cursor.getString(cursor.getColumnIndex("col_struk")),
                    cursor.getString(cursor.getColumnIndex("col_category")));
        }
        cursor.close();
        return transaction;
    }

    /**
     * Filters are optional and combined with AND. An empty string or null skips a filter. The
     * result is null, not empty, when nothing matches.
     */
    public synchronized ArrayList<Transaction> getTransactions(String inputNumber, String firstDate,
                                                               String lastDate, String status, int limit, int first )
    {
        ArrayList<Transaction> list = null;
        SQLiteDatabase db = getWritableDatabase();
        // "1=1" lets every optional filter be added as " AND ...", and selectionArgs are appended
        // in the same order as the placeholders they fill.
        String where = "1=1";
        ArrayList<String> selectionArgs = new ArrayList<>();

        if ( !TextUtils.isEmpty(inputNumber) ) {
            where += " AND col_trx_destination LIKE ?";
            // Wrapping the number in % matches it anywhere in the destination, so "0812" also
            // finds "620812...".
            selectionArgs.add("%" + inputNumber + "%");
        }

        if ( !TextUtils.isEmpty(firstDate) ) {
            where += " AND date(col_trx_datetime) >= date(?)";
            selectionArgs.add(firstDate);
        }

        if ( !TextUtils.isEmpty(lastDate) ) {
            where += " AND date(col_trx_datetime) <= date(?)";
            selectionArgs.add(lastDate);
        }

        if ( !TextUtils.isEmpty(status) ) {
            // A failed transaction may be stored as either "failed" or "gagal"
            if ( status.equalsIgnoreCase("failed") || status.equalsIgnoreCase("gagal") )
            {
                where += " AND (col_trx_status=? OR col_trx_status=? )";
                selectionArgs.add("failed");
                // The shared add below then supplies the second placeholder. For example, status
                // "GAGAL" binds "failed" then "gagal".
                status = "gagal";
            } else {
                where += " AND col_trx_status=?";
            }
            selectionArgs.add(status);
        }

        String[] args = selectionArgs.toArray(new String[0]);

        Cursor cursor = db.query("tbl_transaksi", null, where, args, null, null,
                "col_id DESC", first + ", " + limit);
        if ( cursor.getCount() > 0 ) {
            list = new ArrayList<>();

            while ( cursor.moveToNext() )
            {
                Transaction transaction = new Transaction(
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(10),
                        cursor.getDouble(5),
                        cursor.getDouble(9),
                        cursor.getString(cursor.getColumnIndex("fitur")),
                        cursor.getString(cursor.getColumnIndex("col_nama_cust")),
                        cursor.getString(cursor.getColumnIndex("col_telp_cust")),
                        cursor.getString(cursor.getColumnIndex("col_detail_cust")),
                        cursor.getString(cursor.getColumnIndex("col_struk")),
                        cursor.getString(cursor.getColumnIndex("col_category"))
                );

                list.add(transaction);
            }
        }
        cursor.close();
        return list;
    }

    public synchronized int getChatCount() {
        SQLiteDatabase db = getWritableDatabase();
        int chatCount = 0;
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM tbl_chat", null);
        if (cursor.moveToNext()) {
            chatCount = cursor.getInt(0);
        }
        cursor.close();
        return chatCount;
    }

    public synchronized int getCartQuantityTotal() {
        SQLiteDatabase db = getWritableDatabase();
        int quantity = 0;
        // SUM gives NULL on an empty cart, not a row count, so this total counts units across all
        // cart rows, not distinct products.
        Cursor cursor = db.rawQuery("SELECT SUM(jumlah_produk) FROM tbl_cart", null);
        if (cursor.moveToNext()) {
            quantity = cursor.getInt(0);
        }
        cursor.close();
        return quantity;
    }

    public synchronized int getTransactionCount() {
        SQLiteDatabase db = getWritableDatabase();
        int transactionCount = 0;
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM tbl_transaksi", null);
        if (cursor.moveToNext()) {
            transactionCount = cursor.getInt(0);
        }
        cursor.close();
        return transactionCount;
    }

    public synchronized ArrayList<Transaction> getPendingTransactions() {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<Transaction> transactions = null;
        // Matches the status text "pending" exactly, newest first; the result is null when there
        // are none.
        Cursor cursor = db.query("tbl_transaksi", null, "col_trx_status=?",
                new String[] { "pending" }, null, null, "col_id DESC");
        if (cursor.getCount() > 0) {
            transactions = new ArrayList<>();
            while (cursor.moveToNext()) {
                transactions.add(new Transaction(cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8), cursor.getString(10),
                        cursor.getDouble(5), cursor.getDouble(9),
                        cursor.getString(cursor.getColumnIndex("fitur")),
                        cursor.getString(cursor.getColumnIndex("col_nama_cust")),
                        cursor.getString(cursor.getColumnIndex("col_telp_cust")),
                        cursor.getString(cursor.getColumnIndex("col_detail_cust")),
                        cursor.getString(cursor.getColumnIndex("col_struk")),
                        cursor.getString(cursor.getColumnIndex("col_category"))));
            }
        }
        cursor.close();
        return transactions;
    }

    public synchronized CartItem getCartItem(String productId) {
        SQLiteDatabase db = getWritableDatabase();
        CartItem item = null;
        Cursor cursor = db.query("tbl_cart", null, "id_produk=?", new String[] { productId }, null, null, null);
        // detail_produk holds whatever Gson.toJson wrote in saveCartItem, and fromJson reads it back
        // as a Product.
        Gson gson = new Gson();

        if (cursor.moveToNext()) {
            try {
                // Any exception while rebuilding the item, such as unreadable product JSON, is
                // caught by the outer catch and leaves item null.
                Product product = gson.fromJson(cursor.getString(cursor.getColumnIndex("detail_produk")), Product.class);
                JSONArray colors = new JSONArray();
                try {
                    String colorsString = cursor.getString(cursor.getColumnIndex("warna_produk"));
                    // An empty colour string keeps the empty array, and malformed colour JSON is
                    // only printed, so the item is still built, with no colours.
                    if (colorsString.length() > 0) {
                        colors = new JSONArray(colorsString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                item = new CartItem(product, cursor.getInt(cursor.getColumnIndex("jumlah_produk")),
                        colors, cursor.getString(cursor.getColumnIndex("catatan_produk")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return item;
    }

    /**
     * Works as an upsert keyed by product id: it overwrites the existing row's fields, or adds a
     * row for a new product.
     */
    public synchronized void saveCartItem(CartItem item) {
        SQLiteDatabase db = getWritableDatabase();
        Product product = item.getProduct();
        ContentValues values = new ContentValues();
        values.put("id_produk", product.getId());
        values.put("detail_produk", new Gson().toJson(product));
        values.put("jumlah_produk", item.getQuantity());
        // The variations are stored as their toString text, which getCartItem and getCartItems
        // parse back with new JSONArray.
        values.put("warna_produk", item.getVariations().toString());
        values.put("catatan_produk", item.getNote());
        // Insert only when no row exists yet for this product
        if (db.update("tbl_cart", values, "id_produk=?", new String[] { product.getId() + "" }) == 0) {
            db.insert("tbl_cart", "", values);
        }
    }

    public synchronized ArrayList<CartItem> getCartItems() {
        ArrayList<CartItem> items = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query("tbl_cart", null, null, null, null, null, null);
        Gson gson = new Gson();

        // Each row is parsed on its own, and a row that throws is skipped, so the list can hold
        // fewer items than the table has rows.
        while (cursor.moveToNext()) {
            try {
                Product product = gson.fromJson(cursor.getString(cursor.getColumnIndex("detail_produk")), Product.class);
                JSONArray colors = new JSONArray();
                try {
                    String colorsString = cursor.getString(cursor.getColumnIndex("warna_produk"));
                    if (colorsString.length() > 0) {
                        colors = new JSONArray(colorsString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                items.add(new CartItem(product, cursor.getInt(cursor.getColumnIndex("jumlah_produk")),
                        colors, cursor.getString(cursor.getColumnIndex("catatan_produk"))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return items;
    }

    public synchronized void deleteChatsOlderThan(int days) {
        SQLiteDatabase db = getWritableDatabase();
        // SQLite computes the cutoff from the local clock. For example, days 7 removes chats whose
        // chat_time is more than seven days before now, which needs chat_time in a format
        // datetime() can read.
        db.delete("tbl_chat", "datetime(chat_time) < datetime('now', 'localtime', '-" + days + " day')", null);
    }

    public synchronized void deleteTransactionsOlderThan(int days) {
        SQLiteDatabase db = getWritableDatabase();
        // Uses the same cutoff rule as the chat cleanup, applied to col_trx_datetime.
        db.delete("tbl_transaksi", "datetime(col_trx_datetime) < datetime('now', 'localtime', '-" + days + " day')", null);
    }

    public synchronized void insertAddress(String nama_penerima, String id_propinsi,
                                           String nama_propinsi, String id_kota, String nama_kota,
                                           String id_kecamatan, String nama_kecamatan, String alamat_lengkap,
                                           String kodepos, boolean jadikanUtama, String notelp, String latitude, String longitude) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama_penerima", nama_penerima);
        values.put("id_propinsi", id_propinsi);
        values.put("nama_propinsi", nama_propinsi);
        values.put("id_kota", id_kota);
        values.put("nama_kota", nama_kota);
        values.put("id_kecamatan", id_kecamatan);
        values.put("nama_kecamatan", nama_kecamatan);
        values.put("alamat", alamat_lengkap);
        values.put("kodepos", kodepos);
        values.put("alamat_utama", jadikanUtama ? 1 : 0);
        values.put("telp_penerima", notelp);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        // insertedID is the new row's col_id and is passed to setPrimaryAddress below.
        long insertedID = db.insert("tbl_alamat", "", values);

        // The new row becomes primary when asked to, when it is the only address, or when no
        // address is flagged. setPrimaryAddress then clears any other flag.
        if (jadikanUtama || getAddresses().size() == 1 || getPrimaryAddress() == null) {
            setPrimaryAddress(insertedID);
        }
    }

    public synchronized long insertChat(String chat_msg, String chat_time, String chat_from, String chat_category) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("chat_msg", chat_msg);
        values.put("chat_time", chat_time);
        values.put("chat_from", chat_from);
        values.put("chat_category", chat_category);
        // Returns the new row id from insert; chat_status is left to its column default of 1.
        return db.insert("tbl_chat", "", values);
    }

    public synchronized void insertTransaction(String trx_id, String trx_datetime,
           String trx_code, String trx_desc, double trx_price, String trx_destination,
           String trx_status, String trx_snr, double saldo, String trx_msg, String fitur,
           String namaCust, String telpCust, String detailCust, String strukData, String trxCategory)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("col_trx_id", trx_id);
        values.put("col_trx_datetime", trx_datetime);
        values.put("col_trx_code", trx_code);
        values.put("col_trx_description", trx_desc);
        values.put("col_trx_price", trx_price);
        values.put("col_trx_destination", trx_destination);
        values.put("col_trx_status", trx_status);
        values.put("col_trx_sn_reff", trx_snr);
        values.put("col_saldo", saldo);
        values.put("col_msg", trx_msg);
        values.put("fitur", fitur);
        values.put("col_nama_cust", namaCust);
        values.put("col_telp_cust", telpCust);
        values.put("col_detail_cust", detailCust);
        values.put("col_struk", strukData);
        values.put("col_category", trxCategory);
        // A new row is always inserted, even if col_trx_id already exists; getTransactionById then
        // returns the newest of the duplicates.
        db.insert("tbl_transaksi", "", values);
    }

    public synchronized void updateAddress(long id_alamat, String nama_penerima, String id_propinsi,
                                           String nama_propinsi, String id_kota, String nama_kota,
                                           String id_kecamatan, String nama_kecamatan, String alamat_lengkap,
                                           String kodepos, boolean jadikanUtama, String notelp, String latitude, String longitude)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama_penerima", nama_penerima);
        values.put("id_propinsi", id_propinsi);
        values.put("nama_propinsi", nama_propinsi);
        values.put("id_kota", id_kota);
        values.put("nama_kota", nama_kota);
        values.put("id_kecamatan", id_kecamatan);
        values.put("nama_kecamatan", nama_kecamatan);
        values.put("alamat", alamat_lengkap);
        values.put("kodepos", kodepos);
        values.put("alamat_utama", jadikanUtama ? 1 : 0);
        values.put("telp_penerima", notelp);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        db.update("tbl_alamat", values, "col_id=?", new String[] { id_alamat + "" });

        // Un-flagging the current primary still leaves it primary when no other address is
        // flagged. For example, with A primary and B not, updating A with jadikanUtama false
        // writes 0, finds no primary, and sets A back to 1.
        if (jadikanUtama || getAddresses().size() == 1 || getPrimaryAddress() == null) {
            setPrimaryAddress(id_alamat);
        }
    }

    /**
     * Clears every primary flag first and then sets the chosen row, so at most one row is left
     * flagged. If the id matches no row, none is flagged.
     */
    public synchronized void setPrimaryAddress(long id_alamat) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("alamat_utama", 0);
        db.update("tbl_alamat", values, "alamat_utama=?", new String[] { "1" });
        values = new ContentValues();
        values.put("alamat_utama", 1);
        db.update("tbl_alamat", values, "col_id=?", new String[] { id_alamat + "" });
    }

    public synchronized void updateTransactionStatus(String col_trx_id, String col_trx_status,
           String col_trx_sn_reff, String col_msg, String strukNote)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("col_trx_status", col_trx_status);
        values.put("col_trx_sn_reff", col_trx_sn_reff);
        // An empty or null message keeps the stored col_msg, while status, reference and receipt
        // are always overwritten, even with null.
        if ( !TextUtils.isEmpty(col_msg) )
            values.put("col_msg", col_msg);
        values.put("col_struk", strukNote);
        // Changes every row with this trx id, not only the newest one.
        db.update("tbl_transaksi", values, "col_trx_id=?", new String[] { col_trx_id });
    }

    public synchronized void updateTransactionReceipt(String col_trx_id, String col_struk_note) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("col_struk", col_struk_note);
        // Changes only the receipt column and leaves status and message as they are.
        db.update("tbl_transaksi", values, "col_trx_id=?", new String[] { col_trx_id });
    }

    public synchronized void deleteAddress(long id_alamat) {
        SQLiteDatabase db = getWritableDatabase();
        // No other address is promoted here, so deleting the primary leaves getPrimaryAddress
        // returning null until the next insert, update or setPrimaryAddress call.
        db.delete("tbl_alamat", "col_id=?", new String[] { id_alamat + "" });
    }

    public synchronized void deleteCartItem(String productId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("tbl_cart", "id_produk=?", new String[] { productId });
    }

    public synchronized void clearCart() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("tbl_cart", null, null);
    }

}
