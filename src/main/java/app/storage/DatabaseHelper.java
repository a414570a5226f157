/*
 * Keeps local SQLite tables for customer details, transactions, offers, best deals, catalogs, FAQs
 * and app-settings rows, and maps rows to and from the model objects. Offers, best deals, catalogs
 * and settings are filled by a replace method, which deletes every row and then inserts the given
 * objects one at a time. A getter reads them back by walking a cursor over all rows. Offer, deal
 * and catalog dates are written as text in the pattern yyyy-MM-dd HH:mm:ss and parsed back with
 * the same pattern. Birthdays are stored as day/month/year text and parsed as dd/MM/yyyy.
 * SQLiteOpenHelper supplies the databases and runs onCreate on first use.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.AppSettings;
import app.model.Brochure;
import app.model.Event;
import app.model.Member;
import app.model.Promotion;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * this DatabaseHelper handles the local tables: inserting, getting, deleting and replacing their rows
 * */
public class DatabaseHelper extends SQLiteOpenHelper {

    // database name for all the application
    public static String databaseName = "meera_database";

    public DatabaseHelper(Context context) {
        // Schema version 1 is passed here. Raising it makes SQLiteOpenHelper call onUpgrade on an
        // existing install, which drops every table and its data.
        super(context, databaseName, null, 1);
    }

    /**
     * Runs once, when the database file is first created. Each table gets an autoincrement integer
     * id, and dates are kept as TEXT columns.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {

        String query = "CREATE TABLE customer_info(id INTEGER PRIMARY KEY AUTOINCREMENT,first_name TEXT,middle_name TEXT,last_name TEXT," +
                "birthday TEXT,mobile_number TEXT,email_address TEXT,language TEXT,gender TEXT,password TEXT," +
                "loyalty_points REAL,membership_id TEXT,is_email TEXT,is_call TEXT,is_text TEXT,account_number TEXT);";
        database.execSQL(query);

        query = "CREATE TABLE transactions(id INTEGER PRIMARY KEY AUTOINCREMENT,date TEXT," +
                "amount REAL,location TEXT,points REAL);";
        database.execSQL(query);

        query = "CREATE TABLE offers(id INTEGER PRIMARY KEY AUTOINCREMENT,english_name TEXT,arabic_name TEXT,image TEXT,english_description TEXT,arabic_description TEXT,start_date TEXT,end_date TEXT,creator TEXT,creation_date TEXT,status INTEGER);";
        database.execSQL(query);

        query = "CREATE TABLE best_deals(id INTEGER PRIMARY KEY AUTOINCREMENT,english_name TEXT,image TEXT,arabic_name TEXT,pdf_path TEXT,english_description TEXT,arabic_description TEXT,start_date TEXT,end_date TEXT,creator TEXT,creation_date TEXT,status INTEGER);";
        database.execSQL(query);

        query = "CREATE TABLE catalogs(id INTEGER PRIMARY KEY AUTOINCREMENT,english_name TEXT,image TEXT,arabic_name TEXT,pdf_path TEXT,english_description TEXT,arabic_description TEXT,start_date TEXT,end_date TEXT,creator TEXT,creation_date TEXT,status INTEGER);";
        database.execSQL(query);

        query = "CREATE TABLE faqs(id INTEGER PRIMARY KEY AUTOINCREMENT,question TEXT,answer TEXT);";
        database.execSQL(query);
        // These sla columns must stay identical to the statement in recreateSlaTable, since
        // getSlas may rebuild the table from that copy.
        query = "CREATE TABLE sla(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,link TEXT,faq TEXT,privacyPolicy TEXT,storesLocations TEXT,eCommerce TEXT,termsAndConditions TEXT);";
        database.execSQL(query);
    }

    /**
     * Every table is dropped, whatever the old and new versions are, and then rebuilt empty by
     * onCreate, so all stored rows are lost on any version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS 'customer_info'");
        database.execSQL("DROP TABLE IF EXISTS 'transactions'");
        database.execSQL("DROP TABLE IF EXISTS 'offers'");
        database.execSQL("DROP TABLE IF EXISTS 'best_deals'");
        database.execSQL("DROP TABLE IF EXISTS 'catalogs'");
        database.execSQL("DROP TABLE IF EXISTS 'faqs'");
        database.execSQL("DROP TABLE IF EXISTS 'sla'");
        onCreate(database);
    }

    /**
     * clearing all the offers from the offers table
     * */
    public void clearOffers() {
        SQLiteDatabase database = getWritableDatabase();

        String table = "offers";
        // A null where clause makes delete remove every row in the table; the autoincrement
        // counter is not reset, so later ids keep growing.
        String whereClause = null;
        String[] whereArgs = null;
        database.delete(table, whereClause, whereArgs);
    }

    /**
     * clearing all the customers details
     * */
    public void clearCustomerInfo() {
        SQLiteDatabase database = getWritableDatabase();

        String table = "customer_info";
        String whereClause = null;
        String[] whereArgs = null;
        database.delete(table, whereClause, whereArgs);
    }

    /**
     * clearing all the sla details
     * */
    public void clearSlas() {
        // Same pattern as clearOffers: all rows of the table are removed.
        SQLiteDatabase database = getWritableDatabase();
        String table = "sla";
        String whereClause = null;
        String[] whereArgs = null;
        database.delete(table, whereClause, whereArgs);
    }


    /**
     * clearing all the best deals details
     * */
    public void clearBestDeals() {
        SQLiteDatabase database = getWritableDatabase();
        String table = "best_deals";
        String whereClause = null;
        String[] whereArgs = null;
        database.delete(table, whereClause, whereArgs);
    }

    /**
     * clearing all catalogs
     * */
    public void clearCatalogs() {
        SQLiteDatabase database = getWritableDatabase();

        String table = "catalogs";
        String whereClause = null;
        String[] whereArgs = null;
        database.delete(table, whereClause, whereArgs);
    }

    /**
     * inserting a member to the customers table
     * */
    public void insertCustomer(Member member) {
        try {
            SQLiteDatabase database = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("first_name", member.getFirstName());
            values.put("middle_name", member.getMiddleName());
            values.put("last_name", member.getLastName());
            // The birthday is joined as day/month/year with slashes. getCustomers parses this text
            // with dd/MM/yyyy, so the order of the three parts must stay as written here.
            values.put("birthday", member.getDay()+"/"+member.getMonth()+"/"+member.getYear());
            values.put("mobile_number", member.getMobileNumber());
            values.put("email_address", member.getEmail());
            values.put("language", member.getPreferredLanguage());
            values.put("gender", member.getGender());
            values.put("loyalty_points", member.getPointBalance());
            values.put("membership_id", member.getMemberId());
            values.put("account_number", member.getAccountId());
            values.put("is_email", member.getDoNotEmail());
            values.put("is_call", member.getDoNotCall());
            values.put("is_text", member.getDoNotText());
            // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing.
            // Exceptions from the getters or from opening the database land in the catch and are
            // only printed, so the caller gets no signal either way.
            database.insert("customer_info", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * inserting a brochure to the catalogs table
     * */
    public void insertCatalog(Brochure brochure) {
        try {
            SQLiteDatabase database = getWritableDatabase();

            ContentValues values = new ContentValues();

            // No Locale is passed, so the default locale formats the digits. The getters parse
            // with the same pattern. Because the fields run from year down to second with fixed
            // widths, the stored strings sort in time order as plain text.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = dateFormat.format(brochure.getStartDate());
            String endDate = dateFormat.format(brochure.getEndDate());
            // If any of the three dates is null, format throws and the catch drops the whole row,
            // not just that column.
            String creationDate = dateFormat.format(brochure.getCreationDate());

            values.put("english_name", brochure.getEnglishName());
            values.put("arabic_name", brochure.getArabicName());
            values.put("pdf_path", brochure.getPdfPath());
            values.put("image", brochure.getImagePath());
            values.put("english_description", brochure.getEnglishDescription());
            values.put("arabic_description", brochure.getArabicDescription());
            values.put("creator", brochure.getCreator());
            values.put("start_date", date);
            values.put("end_date", endDate);
            values.put("creation_date", creationDate);
            values.put("status", brochure.getStatus());
            database.insert("catalogs", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * inserting a sla to the sla table
     * */
    public void insertSla(AppSettings sla) {
        try {
            SQLiteDatabase database = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("name", sla.getName());
            values.put("link", sla.getLink());
            // The column names used here must match the sla table created in onCreate and in
            // recreateSlaTable.
            values.put("faq", sla.getFAQ());
            values.put("privacyPolicy", sla.getPrivacyPolicy());
            values.put("storesLocations", sla.getStoresLocations());
            values.put("eCommerce", sla.getECommerce());
            values.put("termsAndConditions", sla.getTermsAndConditions());
            database.insert("sla", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * inserting a promotion to the best deals table
     * */
    public void insertBestDeal(Promotion promotion) {
        try {
            SQLiteDatabase database = getWritableDatabase();

            ContentValues values = new ContentValues();

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = dateFormat.format(promotion.getStartDate());
            String endDate = dateFormat.format(promotion.getEndDate());
            String creationDate = dateFormat.format(promotion.getCreationDate());

            values.put("english_name", promotion.getEnglishName());
            values.put("arabic_name", promotion.getArabicName());
            values.put("pdf_path", promotion.getPdfPath());
            values.put("image", promotion.getImagePath());
            values.put("english_description", promotion.getEnglishDescription());
            values.put("arabic_description", promotion.getArabicDescription());
            values.put("creator", promotion.getCreator());
            values.put("start_date", date);
            values.put("end_date", endDate);
            values.put("creation_date", creationDate);
            values.put("status", promotion.getStatus());
            database.insert("best_deals", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * inserting a offer to the offers table
     * */
    public void insertOffer(Event offer) {
        try {
            SQLiteDatabase database = getWritableDatabase();

            ContentValues values = new ContentValues();

            // Offers use the same date pattern as catalogs and best deals, and getOffers parses
            // with it.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = dateFormat.format(offer.getStartDate());
            String endDate = dateFormat.format(offer.getEndDate());
            String creationDate = dateFormat.format(offer.getCreationDate());

            values.put("english_name", offer.getEnglishName());
            values.put("arabic_name", offer.getArabicName());
            values.put("image", offer.getImagePath());
            values.put("english_description", offer.getEnglishDescription());
            values.put("arabic_description", offer.getArabicDescription());
            // The offers table has no pdf_path column, so, unlike catalogs and deals, no PDF path
            // is written.
            values.put("status", offer.getStatus());
            values.put("creator", offer.getCreator());
            values.put("start_date", date);
            values.put("end_date", endDate);
            values.put("creation_date", creationDate);
            database.insert("offers", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * this function will delete all the current offers then add all the given ones to the database
     * */
    public void replaceOffers(Event[] offers) {
        // The clear and the inserts are not wrapped in a transaction, so each insert commits on
        // its own. A reader running in between can see a partial table. An empty array leaves the
        // table empty. A null array throws only after the old rows are already deleted.
        clearOffers();
        for (Event offer : offers) {
            insertOffer(offer);
        }
    }

    /**
     * this function will delete all the current slas then add all the given ones to the database
     * */
    public void replaceSlas(AppSettings[] slas) {
        // Same clear-then-insert order as replaceOffers; each AppSettings becomes one sla row.
        clearSlas();
        for (AppSettings sla : slas) {
            insertSla(sla);
        }
    }

    /**
     * recreating the sla table
     * */
    public void recreateSlaTable() {
        // Drops the sla table and creates it again with the current columns. All stored settings
        // rows are lost, and ids start again from 1.
        SQLiteDatabase database = getWritableDatabase();
        String query = "DROP TABLE IF EXISTS sla";
        database.execSQL(query);

        query = "CREATE TABLE sla(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,link TEXT,faq TEXT,privacyPolicy TEXT,storesLocations TEXT,eCommerce TEXT,termsAndConditions TEXT);";
        database.execSQL(query);
    }

    /**
     * this function will delete all the current Best Deals then add all the given ones to the database
     * */
    public void replaceBestDeals(Promotion[] promotions) {

        // Deletes every best-deal row first, so the table ends up holding only the given
        // promotions, minus any whose insert failed.
        clearBestDeals();
        for (Promotion promotion : promotions) {
            insertBestDeal(promotion);
        }
    }

    /**
     * this function will delete all the current Catalogs then add all the given ones to the database
     * */
    public void replaceCatalogs(Brochure[] brochures) {

        // Deletes every catalog row first, then inserts each brochure in array order.
        clearCatalogs();
        for (Brochure brochure : brochures) {
            insertCatalog(brochure);
        }
    }

    /**
     * this is a getter function to get all the offers from the database
     * */
    public ArrayList<Event> getOffers() {
        ArrayList<Event> offers = new ArrayList<>();
        String table = "offers";
        SQLiteDatabase database = getReadableDatabase();
        // No ORDER BY is given, so rows come back in the order SQLite returns them.
        String selectQuery = "SELECT  * FROM " + table;
        Cursor cursor = database.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty table, and the method then returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                try {
                    Event offer = new Event();
                    offer.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    offer.setEnglishName(cursor.getString(cursor.getColumnIndex("english_name")));
                    offer.setArabicName(cursor.getString(cursor.getColumnIndex("arabic_name")));
                    offer.setImagePath(cursor.getString(cursor.getColumnIndex("image")));
                    offer.setEnglishDescription(cursor.getString(cursor.getColumnIndex("english_description")));
                    offer.setArabicDescription(cursor.getString(cursor.getColumnIndex("arabic_description")));
                    offer.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    offer.setCreator(cursor.getString(cursor.getColumnIndex("creator")));

                    // A date that fails to parse throws ParseException, and the catch skips that
                    // row. The returned list can therefore be shorter than the table.
                    String date = cursor.getString(cursor.getColumnIndex("start_date"));
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    offer.setStartDate(dateFormat.parse(date));

                    String endDate = cursor.getString(cursor.getColumnIndex("end_date"));
                    offer.setEndDate(dateFormat.parse(endDate));

                    String creationDate = cursor.getString(cursor.getColumnIndex("creation_date"));
                    offer.setCreationDate(dateFormat.parse(creationDate));
                    offers.add(offer);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        // Only the cursor is closed here; the database object stays managed by the helper.
        cursor.close();
        return offers;
    }

    /**
     * this is a getter function to get all the Best Deals from the database
     * */
    public ArrayList<Promotion> getBestDeals() {
        ArrayList<Promotion> promotions = new ArrayList<>();
        String table = "best_deals";
        SQLiteDatabase database = getReadableDatabase();
        // Reads every best-deal row in the same way getOffers does. This table also carries
        // pdf_path, which is copied into each Promotion.
        String selectQuery = "SELECT  * FROM " + table;

        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                try {
                    Promotion promotion = new Promotion();

                    promotion.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    promotion.setEnglishName(cursor.getString(cursor.getColumnIndex("english_name")));
                    promotion.setArabicName(cursor.getString(cursor.getColumnIndex("arabic_name")));
                    promotion.setPdfPath(cursor.getString(cursor.getColumnIndex("pdf_path")));
                    promotion.setEnglishDescription(cursor.getString(cursor.getColumnIndex("english_description")));
                    promotion.setArabicDescription(cursor.getString(cursor.getColumnIndex("arabic_description")));
                    promotion.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    promotion.setImagePath(cursor.getString(cursor.getColumnIndex("image")));
                    promotion.setCreator(cursor.getString(cursor.getColumnIndex("creator")));
                    String date = cursor.getString(cursor.getColumnIndex("start_date"));
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    promotion.setStartDate(dateFormat.parse(date));

                    String endDate = cursor.getString(cursor.getColumnIndex("end_date"));
                    promotion.setEndDate(dateFormat.parse(endDate));

                    String creationDate = cursor.getString(cursor.getColumnIndex("creation_date"));
                    promotion.setCreationDate(dateFormat.parse(creationDate));

                    // Only rows whose three dates all parse reach the list; a failed parse skips
                    // the promotion.
                    promotions.add(promotion);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return promotions;
    }

    /**
     * this is a getter function to get all the catalogs from the database
     * */
    public ArrayList<Brochure> getCatalogs() {
        ArrayList<Brochure> brochures = new ArrayList<>();
        String table = "catalogs";
        SQLiteDatabase database = getReadableDatabase();
        // Same full-table read as getBestDeals, building Brochure objects instead.
        String selectQuery = "SELECT  * FROM " + table;

        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                try {
                    Brochure brochure = new Brochure();

                    brochure.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    brochure.setEnglishName(cursor.getString(cursor.getColumnIndex("english_name")));
                    brochure.setArabicName(cursor.getString(cursor.getColumnIndex("arabic_name")));
                    brochure.setPdfPath(cursor.getString(cursor.getColumnIndex("pdf_path")));
                    brochure.setEnglishDescription(cursor.getString(cursor.getColumnIndex("english_description")));
                    brochure.setArabicDescription(cursor.getString(cursor.getColumnIndex("arabic_description")));
                    brochure.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    brochure.setImagePath(cursor.getString(cursor.getColumnIndex("image")));
                    brochure.setCreator(cursor.getString(cursor.getColumnIndex("creator")));
                    String date = cursor.getString(cursor.getColumnIndex("start_date"));
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    brochure.setStartDate(dateFormat.parse(date));

                    String endDate = cursor.getString(cursor.getColumnIndex("end_date"));
                    brochure.setEndDate(dateFormat.parse(endDate));

                    String creationDate = cursor.getString(cursor.getColumnIndex("creation_date"));
                    brochure.setCreationDate(dateFormat.parse(creationDate));

                    // As in the other getters, a date that fails to parse drops this brochure, and
                    // the loop moves on to the next row.
                    brochures.add(brochure);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return brochures;
    }

    /**
     * this is a getter function to get all the sla from the database
     * */
    public ArrayList<AppSettings> getSlas() {
        ArrayList<AppSettings> slas = new ArrayList<>();
        String table = "sla";
        SQLiteDatabase database = getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + table;

        Cursor cursor = database.rawQuery(selectQuery, null);

        // an sla table without the eCommerce column is rebuilt with the current schema
        try {
            // getColumnIndex returns -1 when a column is absent. In that case the table is rebuilt
            // and an empty list is returned. Any rows it held are gone, and nothing is read again
            // until replaceSlas fills it.
            int index = cursor.getColumnIndex("eCommerce");
            if (index == -1) {
                cursor.close();
                recreateSlaTable();
                return slas;
            }
        } catch (Exception ex) {
        }

        // No date parsing happens here, so no per-row catch is needed, and every row becomes one
        // AppSettings.
        if (cursor.moveToFirst()) {
            do {
                AppSettings sla = new AppSettings();

                sla.setId(cursor.getInt(cursor.getColumnIndex("id")));
                sla.setName(cursor.getString(cursor.getColumnIndex("name")));
                sla.setLink(cursor.getString(cursor.getColumnIndex("link")));

                sla.setFAQ(cursor.getString(cursor.getColumnIndex("faq")));
                sla.setPrivacyPolicy(cursor.getString(cursor.getColumnIndex("privacyPolicy")));

                sla.setStoresLocations(cursor.getString(cursor.getColumnIndex("storesLocations")));

                sla.setECommerce(cursor.getString(cursor.getColumnIndex("eCommerce")));
                sla.setTermsAndConditions(cursor.getString(cursor.getColumnIndex("termsAndConditions")));

                slas.add(sla);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return slas;
    }

    /**
     * this is a getter function to get all the customers from the database
     * */
    public ArrayList<Member> getCustomers() {
        ArrayList<Member> customers = new ArrayList<>();
        String table = "customer_info";
        SQLiteDatabase database = getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + table;

        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                try {
                    Member customer = new Member();
                    customer.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    customer.setFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
                    customer.setMiddleName(cursor.getString(cursor.getColumnIndex("middle_name")));
                    customer.setLastName(cursor.getString(cursor.getColumnIndex("last_name")));
                    String date = cursor.getString(cursor.getColumnIndex("birthday"));
                    // SimpleDateFormat is lenient by default, so unpadded parts also parse. For
                    // example, day "5" and month "3" give the same date as "05" and "03".
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                    Date customerBirthday = format.parse(date);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(customerBirthday);
                    int year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, so 1 is added. For a stored month of 3, get
                    // returns 2, month becomes 3, and it is padded below to "03".
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    customer.setBirthday(customerBirthday);
                    customer.setYear(year + "");
                    // Locale.US keeps the padded digits in ASCII whatever the device locale is.
                    // Day 5 becomes "05", and the year is stored without padding.
                    customer.setMonth(String.format(Locale.US, "%02d", month));
                    customer.setDay(String.format(Locale.US, "%02d", day));
                    customer.setMobileNumber(cursor.getString(cursor.getColumnIndex("mobile_number")));
                    customer.setEmail(cursor.getString(cursor.getColumnIndex("email_address")));
                    customer.setPreferredLanguage(cursor.getString(cursor.getColumnIndex("language")));
                    customer.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                    customer.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    // loyalty_points is a REAL column, read back as a double.
                    customer.setPointBalance(cursor.getDouble(cursor.getColumnIndex("loyalty_points")));
                    customer.setMemberId(cursor.getString(cursor.getColumnIndex("membership_id")));
                    customer.setAccountId(cursor.getString(cursor.getColumnIndex("account_number")));
                    customer.setDoNotEmail(cursor.getString(cursor.getColumnIndex("is_email")));
                    customer.setDoNotCall(cursor.getString(cursor.getColumnIndex("is_call")));
                    customer.setDoNotText(cursor.getString(cursor.getColumnIndex("is_text")));
                    customers.add(customer);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return customers;
    }
}
