/*
 * Keeps the app's local SQLite data: customer records, offers, best deals, catalogs, FAQs and SLA
 * link sets, each in its own table, plus a transactions table. Each entity has an add method that
 * flattens a model object into ContentValues and a get method that rebuilds model objects row by
 * row from a SELECT * cursor, looking up each column by name. Dates travel as text: offers, deals
 * and catalogs use "yyyy-MM-dd HH:mm:ss", and customer birthdays use day/month/year. The array
 * versions of add first empty the table, so each call replaces the whole set. Any schema change
 * goes through the version number, and onUpgrade then drops every table and rebuilds it empty.
 */
package googlecom.codelab.meera.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import googlecom.codelab.meera.model.BestDeal;
import googlecom.codelab.meera.model.Catalog;
import googlecom.codelab.meera.model.FAQ;
import googlecom.codelab.meera.model.Offer;
import googlecom.codelab.meera.model.SLA;
import googlecom.codelab.meera.model.User;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One helper instance owns the single database file. Each public method asks the helper for a
 * connection, and SQLiteOpenHelper creates or upgrades the file on that first request.
 */
public class DataBaseHelper extends SQLiteOpenHelper{
	/**
	 * File name handed to SQLiteOpenHelper. The database lives under this name in the app's
	 * private database directory.
	 */
	public static String DATABASE_NAME = "meera_database";
	
	// database version
	private static final int DATABASE_VERSION = 1;
	
	// table names
	private static final String TABLE_CUSTOMER_INFO = "customer_info";
	
	// column names
	// customer info
	private static final String KEY_CUSTOMER_INFO_ID = "id";
	/**
	 * Customer columns; the readers look each one up by this exact name, so renaming a constant
	 * without a new table version leaves getColumnIndex returning -1.
	 */
	private static final String KEY_FIRST_NAME = "first_name";
	private static final String KEY_MIDDLE_NAME = "middle_name";
	private static final String KEY_LAST_NAME = "last_name";
	/**
	 * Holds day, month and year joined by slashes, and getCustomerInfos parses it back with the
	 * dd/MM/yyyy pattern.
	 */
	private static final String KEY_BIRTHDAY = "birthday";
	private static final String KEY_MOBILE_NUMBER = "mobile_number";
	private static final String KEY_EMAIL_ADDRESS = "email_address";
	private static final String KEY_LANGUAGE = "language";
	private static final String KEY_GENDER = "gender";
	private static final String KEY_PASSWORD = "password";
	/**
	 * Declared REAL in the table, written from getLoyaltyPoints and read back with getDouble.
	 */
	private static final String KEY_LOYALTY_POINTS = "loyalty_points";
	private static final String KEY_MEMBERSHIP_ID = "membership_id";
	private static final String KEY_ACCOUNT_NUMBER = "account_number";
	/**
	 * These three flags are stored as TEXT from the getDoNot getters and handed back to the
	 * matching setters as strings without conversion.
	 */
	private static final String KEY_IS_EMAIL = "is_email";
	private static final String KEY_IS_CALL = "is_call";
	private static final String KEY_IS_TEXT = "is_text";
	
	// transactions
	private static final String TABLE_TRANSACTIONS = "transactions";
	
	/**
	 * Transaction columns: amount and points are REAL, date is TEXT, and id is assigned by SQLite.
	 */
	private static final String KEY_TRANSACTIONS_ID = "id";
	private static final String KEY_DATE = "date";
	private static final String KEY_AMOUNT = "amount";
	private static final String KEY_LOCATION = "location";
	private static final String KEY_POINTS = "points";
	
	// offers
	private static final String TABLE_OFFERS = "offers";
	
	/**
	 * Every table uses the literal "id" for its AUTOINCREMENT key, so the ids of different tables
	 * are numbered independently.
	 */
	private static final String KEY_OFFERS_ID = "id";
	private static final String KEY_OFFERS_ENGLISH_NAME = "english_name";
	private static final String KEY_OFFERS_ARABIC_NAME = "arabic_name";
	/**
	 * One column name shared by the offers, best deals and catalogs tables; changing it changes
	 * all three schemas and their readers at once.
	 */
	private static final String KEY_IMAGE = "image";
	private static final String KEY_OFFERS_ENGLISH_DESCRIPTION = "english_description";
	private static final String KEY_OFFERS_ARABIC_DESCRIPTION = "arabic_description";
	/**
	 * Declared INTEGER and read back with getInt.
	 */
	private static final String KEY_OFFERS_STATUS = "status";
	private static final String KEY_OFFERS_CREATOR = "creator";
	/**
	 * Start, end and creation dates are TEXT in the "yyyy-MM-dd HH:mm:ss" form. The fields are
	 * fixed width with the largest unit first, so plain text comparison orders them by time.
	 */
	private static final String KEY_OFFERS_START_DATE = "start_date";
	private static final String KEY_OFFERS_END_DATE = "end_date";
	private static final String KEY_OFFERS_CREATION_DATE = "creation_date";
	
	
	// best deals
	private static final String TABLE_BEST_DEALS = "best_deals";
	
	private static final String KEY_BEST_DEALS_ID = "id";
	private static final String KEY_BEST_DEALS_ENGLISH_NAME = "english_name";
	private static final String KEY_BEST_DEALS_ARABIC_NAME = "arabic_name";
	/**
	 * Best deals and catalogs carry a pdf_path column that offers do not.
	 */
	private static final String KEY_BEST_DEALS_PDF_PATH = "pdf_path";
	private static final String KEY_BEST_DEALS_ENGLISH_DESCRIPTION = "english_description";
	private static final String KEY_BEST_DEALS_ARABIC_DESCRIPTION = "arabic_description";
	private static final String KEY_BEST_DEALS_STATUS = "status";
	private static final String KEY_BEST_DEALS_CREATOR = "creator";
	private static final String KEY_BEST_DEALS_START_DATE = "start_date";
	private static final String KEY_BEST_DEALS_END_DATE = "end_date";
	private static final String KEY_BEST_DEALS_CREATION_DATE = "creation_date";
	
	
	// catalogs
	private static final String TABLE_CATALOGS = "catalogs";
	
	private static final String KEY_CATALOGS_ID = "id";
	private static final String KEY_CATALOGS_ENGLISH_NAME = "english_name";
	private static final String KEY_CATALOGS_ARABIC_NAME = "arabic_name";
	private static final String KEY_CATALOGS_PDF_PATH = "pdf_path";
	private static final String KEY_CATALOS_ENGLISH_DESCRIPTION = "english_description";
	private static final String KEY_CATALOGS_ARABIC_DESCRIPTION = "arabic_description";
	private static final String KEY_CATALOGS_STATUS = "status";
	private static final String KEY_CATALOGS_CREATOR = "creator";
	private static final String KEY_CATALOGS_START_DATE = "start_date";
	private static final String KEY_CATALOGS_END_DATE = "end_date";
	private static final String KEY_CATALOGS_CREATION_DATE = "creation_date";
	
	// faqs
	private static final String TABLE_FAQS = "faqs";
	/**
	 * FAQ rows hold only a question and an answer beside the generated id.
	 */
	private static final String KEY_QUESTION = "question";
	private static final String KEY_ANSWER = "answer";
	private static final String KEY_FAQS_ID = "id";
	
	// SLA
	private static final String TABLE_SLA = "sla";
	private static final String KEY_SLA_ID = "id";
	private static final String KEY_SLA_NAME = "name";
	private static final String KEY_SLA_LINK = "link";
	private static final String KEY_SLA_FAQ = "faq";
	/**
	 * SLA column names are camelCase literals, unlike the snake_case names of the other tables;
	 * the readers and the CREATE statement must use the same spelling.
	 */
	private static final String KEY_SLA_PRIVACY_POLICY = "privacyPolicy";
	private static final String KEY_SLA_STORES_LOCATIONS = "storesLocations";
	/**
	 * geSLAs also checks for this column to decide whether the SLA table has the expected layout.
	 */
	private static final String KEY_SLA_ECOMMERCE = "eCommerce";
	private static final String KEY_SLA_TERM_AND_CONDITIONS = "termsAndConditions";
	
	
	// create table statements
	private static final String CREATE_TABLE_CUSTOMER_INFO = "CREATE TABLE " + TABLE_CUSTOMER_INFO + "("
			+ KEY_CUSTOMER_INFO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_FIRST_NAME
			+ " TEXT," + KEY_MIDDLE_NAME + " TEXT," + KEY_LAST_NAME + " TEXT,"
			+ KEY_BIRTHDAY + " TEXT," + KEY_MOBILE_NUMBER + " TEXT,"
			+ KEY_EMAIL_ADDRESS + " TEXT," + KEY_LANGUAGE + " TEXT," + KEY_GENDER + " TEXT,"
			+ KEY_PASSWORD + " TEXT," + KEY_LOYALTY_POINTS + " REAL," 
			+ KEY_MEMBERSHIP_ID + " TEXT," + KEY_IS_EMAIL + " TEXT," 
			+ KEY_IS_CALL + " TEXT," + KEY_IS_TEXT + " TEXT," + KEY_ACCOUNT_NUMBER + " TEXT" + ");";
	
	
	/**
	 * Columns are listed by name in ContentValues and cursors, so their order inside each CREATE
	 * statement does not matter to the add and get methods.
	 */
	private static final String CREATE_TABLE_TRANSACTIONS = "CREATE TABLE " + TABLE_TRANSACTIONS + "("
			+ KEY_TRANSACTIONS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_DATE
			+ " TEXT," + KEY_AMOUNT + " REAL," + KEY_LOCATION + " TEXT,"
			+ KEY_POINTS + " REAL" + ");";
	
	/**
	 * status is the only INTEGER column besides the key; dates are TEXT, so parsing happens in
	 * Java, not in SQL.
	 */
	private static final String CREATE_TABLE_OFFERS = "CREATE TABLE " + TABLE_OFFERS + "("
			+ KEY_OFFERS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_OFFERS_ENGLISH_NAME
			+ " TEXT," + KEY_OFFERS_ARABIC_NAME + " TEXT," + KEY_IMAGE + " TEXT,"
			+ KEY_OFFERS_ENGLISH_DESCRIPTION + " TEXT," + KEY_OFFERS_ARABIC_DESCRIPTION + " TEXT,"
			+ KEY_OFFERS_START_DATE + " TEXT," + KEY_OFFERS_END_DATE + " TEXT,"
			+ KEY_OFFERS_CREATOR + " TEXT," + KEY_OFFERS_CREATION_DATE + " TEXT,"
			+ KEY_OFFERS_STATUS + " INTEGER" + ");";
	
	/**
	 * KEY_IMAGE sits second here but fourth in the offers table; only the names tie inserts and
	 * reads to columns.
	 */
	private static final String CREATE_TABLE_BEST_DEALS = "CREATE TABLE " + TABLE_BEST_DEALS + "("
			+ KEY_BEST_DEALS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_BEST_DEALS_ENGLISH_NAME
			+ " TEXT," + KEY_IMAGE + " TEXT," + KEY_BEST_DEALS_ARABIC_NAME + " TEXT,"
			+ KEY_BEST_DEALS_PDF_PATH + " TEXT," + KEY_BEST_DEALS_ENGLISH_DESCRIPTION + " TEXT,"
			+ KEY_BEST_DEALS_ARABIC_DESCRIPTION + " TEXT," + KEY_BEST_DEALS_START_DATE + " TEXT,"
			+ KEY_BEST_DEALS_END_DATE + " TEXT," + KEY_BEST_DEALS_CREATOR + " TEXT," + KEY_BEST_DEALS_CREATION_DATE + " TEXT,"
			+ KEY_BEST_DEALS_STATUS + " INTEGER" + ");";
	
	private static final String CREATE_TABLE_CATALOGS = "CREATE TABLE " + TABLE_CATALOGS + "("
			+ KEY_CATALOGS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_CATALOGS_ENGLISH_NAME
			+ " TEXT," + KEY_IMAGE + " TEXT," + KEY_CATALOGS_ARABIC_NAME + " TEXT,"
			+ KEY_CATALOGS_PDF_PATH + " TEXT," + KEY_CATALOS_ENGLISH_DESCRIPTION + " TEXT,"
			+ KEY_CATALOGS_ARABIC_DESCRIPTION + " TEXT," + KEY_CATALOGS_START_DATE + " TEXT,"
			+ KEY_CATALOGS_END_DATE + " TEXT," + KEY_CATALOGS_CREATOR + " TEXT,"
			+ KEY_CATALOGS_CREATION_DATE + " TEXT,"
			+ KEY_CATALOGS_STATUS + " INTEGER" + ");";
	
	/**
	 * The FAQ table allows any number of identical question and answer pairs, because nothing in
	 * it is unique except the id.
	 */
	private static final String CREATE_TABLE_FAQS = "CREATE TABLE " + TABLE_FAQS + "("
			+ KEY_FAQS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_QUESTION
			+ " TEXT," + KEY_ANSWER + " TEXT" +  ");";
	
	/**
	 * Reused by cleanDatabase. It has no IF NOT EXISTS, so it must always run after the table has
	 * been dropped.
	 */
	private static final String CREATE_TABLE_SLA = "CREATE TABLE " + TABLE_SLA + "("
			+ KEY_SLA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_SLA_NAME
			+ " TEXT," + KEY_SLA_LINK + " TEXT," + KEY_SLA_FAQ + " TEXT,"
			+ KEY_SLA_PRIVACY_POLICY + " TEXT," + KEY_SLA_STORES_LOCATIONS + " TEXT,"
			+ KEY_SLA_ECOMMERCE + " TEXT," + KEY_SLA_TERM_AND_CONDITIONS + " TEXT" + ");";
	
	/**
	 * No factory is passed, so cursors are the default SQLite cursors. The file is not touched
	 * until the first getReadableDatabase or getWritableDatabase call.
	 */
	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * SQLiteOpenHelper calls this once, when the file does not yet exist, and all seven tables are
	 * created in that first open.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE_CUSTOMER_INFO);
		database.execSQL(CREATE_TABLE_TRANSACTIONS);
		database.execSQL(CREATE_TABLE_OFFERS);
		database.execSQL(CREATE_TABLE_BEST_DEALS);
		database.execSQL(CREATE_TABLE_CATALOGS);
		database.execSQL(CREATE_TABLE_FAQS);
		database.execSQL(CREATE_TABLE_SLA);
		
	}

	/**
	 * Runs when DATABASE_VERSION is higher than the version stored in the file. Every table is
	 * dropped, so all stored rows are discarded rather than migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS '" + TABLE_CUSTOMER_INFO + "'");
		database.execSQL("DROP TABLE IF EXISTS '" + TABLE_TRANSACTIONS + "'");
		database.execSQL("DROP TABLE IF EXISTS '" + TABLE_OFFERS + "'");
		database.execSQL("DROP TABLE IF EXISTS '" + TABLE_BEST_DEALS + "'");
		database.execSQL("DROP TABLE IF EXISTS '" + TABLE_CATALOGS + "'");
		database.execSQL("DROP TABLE IF EXISTS '" + TABLE_FAQS + "'");
		database.execSQL("DROP TABLE IF EXISTS '" + TABLE_SLA + "'");
		// Rebuilding through onCreate keeps the upgraded schema identical to a fresh install.
		onCreate(database);
	}

	/**
	 * Writes one customer row. Any exception, including one thrown by a getter on the user, is
	 * printed and swallowed, so the caller gets no signal that nothing was stored.
	 */
	public void addCustomerInfo(User user) {
		try {
			SQLiteDatabase database = getWritableDatabase();
			ContentValues values = new ContentValues();
			
			values.put(KEY_FIRST_NAME, user.getFirstName());
			values.put(KEY_MIDDLE_NAME, user.getMiddleName());
			values.put(KEY_LAST_NAME, user.getLastName());
			// The three parts are joined as given; strings such as "07", "03" and a four-digit
			// year produce text that the dd/MM/yyyy parse in getCustomerInfos accepts.
			values.put(KEY_BIRTHDAY, user.getDay() + "/" + user.getMonth() + "/" + user.getYear());
			values.put(KEY_MOBILE_NUMBER, user.getMobileNumber());
			values.put(KEY_EMAIL_ADDRESS, user.getEmail());
			values.put(KEY_LANGUAGE, user.getPreferredLanguage());
			values.put(KEY_GENDER, user.getGender());
			values.put(KEY_LOYALTY_POINTS, user.getLoyaltyPoints());
			values.put(KEY_MEMBERSHIP_ID, user.getMemberId());
			values.put(KEY_ACCOUNT_NUMBER, user.getAccountId());
			values.put(KEY_IS_EMAIL, user.getDoNotEmail());
			values.put(KEY_IS_CALL, user.getDoNotCall());
			values.put(KEY_IS_TEXT, user.getDoNotText());
			
			// The id is left out of the values, so SQLite assigns it. The row id or -1 returned by
			// insert is ignored here.
			database.insert(TABLE_CUSTOMER_INFO, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads every customer row in table order. Each row is rebuilt inside its own try block, so
	 * one bad birthday drops only that user from the result.
	 */
	public ArrayList<User> getCustomerInfos() {
		ArrayList<User> users = new ArrayList<User>();
		String selectQuery = "SELECT  * FROM " + TABLE_CUSTOMER_INFO;
		SQLiteDatabase db = this.getReadableDatabase();
		// Without a WHERE clause every stored customer is returned. Nothing here assumes a single
		// row, so callers pick which entry to use.
		Cursor cursor = db.rawQuery(selectQuery, null);

		// On an empty table moveToFirst returns false, the loop is skipped and an empty list is
		// returned.
		if (cursor.moveToFirst()) {			
			do {
				try {
					User user = new User();
					user.setId(cursor.getInt(cursor.getColumnIndex(KEY_CUSTOMER_INFO_ID)));
					user.setFirstName(cursor.getString(cursor.getColumnIndex(KEY_FIRST_NAME)));
					user.setMiddleName(cursor.getString(cursor.getColumnIndex(KEY_MIDDLE_NAME)));
					user.setLastName(cursor.getString(cursor.getColumnIndex(KEY_LAST_NAME)));
					String birthdayString = cursor.getString(cursor.getColumnIndex(KEY_BIRTHDAY));
					// The parsed Date is split back into parts with Calendar so the user gets both
					// the Date and the separate year, month and day strings.
					DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
					Date birthday = formatter.parse(birthdayString);
					Calendar cal = Calendar.getInstance();
					cal.setTime(birthday);
					int year = cal.get(Calendar.YEAR);
					// Calendar months count from zero, so a March birthday gives 2 here and the +1
					// turns it into 3.
					int month = cal.get(Calendar.MONTH) + 1;
					int day = cal.get(Calendar.DAY_OF_MONTH);
					user.setBirthday(birthday);
					user.setYear(year + "");
					// Padding to two digits turns month 3 into "03" and day 7 into "07", the same
					// width the dd/MM/yyyy pattern writes.
					user.setMonth(String.format(Locale.US, "%02d", month) + "");
					user.setDay(String.format(Locale.US, "%02d", day) + "");
					user.setMobileNumber(cursor.getString(cursor.getColumnIndex(KEY_MOBILE_NUMBER)));
					user.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL_ADDRESS)));
					user.setPreferredLanguage(cursor.getString(cursor.getColumnIndex(KEY_LANGUAGE)));
					user.setGender(cursor.getString(cursor.getColumnIndex(KEY_GENDER)));
					user.setPassword(cursor.getString(cursor.getColumnIndex(KEY_PASSWORD)));
					user.setLoyaltyPoints(cursor.getDouble(cursor.getColumnIndex(KEY_LOYALTY_POINTS)));
					user.setMemberId(cursor.getString(cursor.getColumnIndex(KEY_MEMBERSHIP_ID)));
					user.setAccountId(cursor.getString(cursor.getColumnIndex(KEY_ACCOUNT_NUMBER)));
					user.setDoNotEmail(cursor.getString(cursor.getColumnIndex(KEY_IS_EMAIL)));
					user.setDoNotCall(cursor.getString(cursor.getColumnIndex(KEY_IS_CALL)));
					user.setDoNotText(cursor.getString(cursor.getColumnIndex(KEY_IS_TEXT)));
					
					users.add(user);
				} catch (ParseException e) {
					// A birthday that does not match dd/MM/yyyy lands here, and the half-built
					// user is never added to the list.
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		// Only the cursor is closed; the database connection stays with the helper for later
		// calls.
		cursor.close();
		return users;
	}
	
	/**
	 * A null WHERE clause deletes every customer row. AUTOINCREMENT ids are not reused afterwards.
	 */
	public void deleteCustomers() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_CUSTOMER_INFO, null, null);
	}
	
	/**
	 * Formats the three dates before building the values; a null date throws there, the catch
	 * swallows it and that offer is not stored.
	 */
	public void addOffer(Offer offer) {
		try {
			SQLiteDatabase database = getWritableDatabase();
			// Must match the pattern used in getOffers, otherwise the stored rows can no longer be
			// parsed back.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String startDate = formatter.format(offer.getStartDate());
			String endDate = formatter.format(offer.getEndDate());
			String creationDate = formatter.format(offer.getCreationDate());
			
			ContentValues values = new ContentValues();
			
			values.put(KEY_OFFERS_ENGLISH_NAME, offer.getEnglishName());
			values.put(KEY_OFFERS_ARABIC_NAME, offer.getArabicName());
			values.put(KEY_IMAGE, offer.getImagePath());
			values.put(KEY_OFFERS_ENGLISH_DESCRIPTION, offer.getEnglishDescription());
			values.put(KEY_OFFERS_ARABIC_DESCRIPTION, offer.getArabicDescription());
			values.put(KEY_OFFERS_STATUS, offer.getStatus());
			values.put(KEY_OFFERS_CREATOR, offer.getCreator());
			values.put(KEY_OFFERS_START_DATE, startDate);
			values.put(KEY_OFFERS_END_DATE, endDate);
			values.put(KEY_OFFERS_CREATION_DATE, creationDate);

			database.insert(TABLE_OFFERS, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds offers from every row. The three date parses share one formatter, and if any of
	 * them fails the whole offer is skipped.
	 */
	public ArrayList<Offer> getOffers() {
		ArrayList<Offer> offers = new ArrayList<Offer>();
		String selectQuery = "SELECT  * FROM " + TABLE_OFFERS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				try {
					Offer offer = new Offer();
					offer.setId(cursor.getInt(cursor.getColumnIndex(KEY_OFFERS_ID)));
					offer.setEnglishName(cursor.getString(cursor.getColumnIndex(KEY_OFFERS_ENGLISH_NAME)));
					offer.setArabicName(cursor.getString(cursor.getColumnIndex(KEY_OFFERS_ARABIC_NAME)));
					offer.setImagePath(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
					offer.setEnglishDescription(cursor.getString(cursor.getColumnIndex(KEY_OFFERS_ENGLISH_DESCRIPTION)));
					offer.setArabicDescription(cursor.getString(cursor.getColumnIndex(KEY_OFFERS_ARABIC_DESCRIPTION)));
					offer.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_OFFERS_STATUS)));
					offer.setCreator(cursor.getString(cursor.getColumnIndex(KEY_OFFERS_CREATOR)));
					String startDateString = cursor.getString(cursor.getColumnIndex(KEY_OFFERS_START_DATE));
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = formatter.parse(startDateString);
					offer.setStartDate(date);
					String endDateString = cursor.getString(cursor.getColumnIndex(KEY_OFFERS_END_DATE));
					date = formatter.parse(endDateString);
					offer.setEndDate(date);
					String creationDateString = cursor.getString(cursor.getColumnIndex(KEY_OFFERS_CREATION_DATE));
					date = formatter.parse(creationDateString);
					offer.setCreationDate(date);
					offers.add(offer);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return offers;
	}
	
	/**
	 * Empties the offers table; addOffers calls it before inserting the new set.
	 */
	public void deleteOffers() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_OFFERS, null, null);
	}
	
	/**
	 * Replaces the stored offers with the given array. Each insert runs separately with no
	 * surrounding transaction, so an offer whose insert fails is just missing from the table. A
	 * null array throws after the table has already been emptied.
	 */
	public void addOffers(Offer[] offers) {
		deleteOffers();
		for (Offer offer : offers)
			addOffer(offer);
	}
	
	/**
	 * Same flow as addOffer, with the extra pdf path; a failure in formatting or inserting is
	 * printed and the deal is left out.
	 */
	public void addBestDeal(BestDeal bestDeal) {
		try {
			SQLiteDatabase database = getWritableDatabase();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String startDate = formatter.format(bestDeal.getStartDate());
			String endDate = formatter.format(bestDeal.getEndDate());
			String creationDate = formatter.format(bestDeal.getCreationDate());
			ContentValues values = new ContentValues();
			values.put(KEY_BEST_DEALS_ENGLISH_NAME, bestDeal.getEnglishName());
			values.put(KEY_BEST_DEALS_ARABIC_NAME, bestDeal.getArabicName());
			values.put(KEY_BEST_DEALS_PDF_PATH, bestDeal.getPdfPath());
			values.put(KEY_IMAGE, bestDeal.getImagePath());
			values.put(KEY_BEST_DEALS_ENGLISH_DESCRIPTION, bestDeal.getEnglishDescription());
			values.put(KEY_BEST_DEALS_ARABIC_DESCRIPTION, bestDeal.getArabicDescription());
			values.put(KEY_BEST_DEALS_CREATOR, bestDeal.getCreator());
			values.put(KEY_BEST_DEALS_START_DATE, startDate);
			values.put(KEY_BEST_DEALS_END_DATE, endDate);
			values.put(KEY_BEST_DEALS_CREATION_DATE, creationDate);
			values.put(KEY_BEST_DEALS_STATUS, bestDeal.getStatus());

			database.insert(TABLE_BEST_DEALS, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the best deals table, then inserts each deal in array order, so the ids follow that
	 * order.
	 */
	public void addBestDeals(BestDeal[] bestDeals) {
		deleteBestDeals();
		for (BestDeal bestDeal : bestDeals)
			addBestDeal(bestDeal);
	}
	
	/**
	 * Mirrors getOffers for the best deals table; a row whose dates cannot be parsed with the
	 * shared pattern is skipped.
	 */
	public ArrayList<BestDeal> getBestDeals() {
		ArrayList<BestDeal> bestDeals = new ArrayList<BestDeal>();
		String selectQuery = "SELECT  * FROM " + TABLE_BEST_DEALS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				try {
					BestDeal bestDeal = new BestDeal();
					bestDeal.setId(cursor.getInt(cursor.getColumnIndex(KEY_BEST_DEALS_ID)));
					bestDeal.setEnglishName(cursor.getString(cursor.getColumnIndex(KEY_BEST_DEALS_ENGLISH_NAME)));
					bestDeal.setArabicName(cursor.getString(cursor.getColumnIndex(KEY_BEST_DEALS_ARABIC_NAME)));
					bestDeal.setPdfPath(cursor.getString(cursor.getColumnIndex(KEY_BEST_DEALS_PDF_PATH)));
					bestDeal.setEnglishDescription(cursor.getString(cursor.getColumnIndex(KEY_BEST_DEALS_ENGLISH_DESCRIPTION)));
					bestDeal.setArabicDescription(cursor.getString(cursor.getColumnIndex(KEY_BEST_DEALS_ARABIC_DESCRIPTION)));
					bestDeal.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_BEST_DEALS_STATUS)));
					bestDeal.setImagePath(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
					bestDeal.setCreator(cursor.getString(cursor.getColumnIndex(KEY_BEST_DEALS_CREATOR)));
					String startDateString = cursor.getString(cursor.getColumnIndex(KEY_BEST_DEALS_START_DATE));
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = formatter.parse(startDateString);
					bestDeal.setStartDate(date);
					String endDateString = cursor.getString(cursor.getColumnIndex(KEY_BEST_DEALS_END_DATE));
					date = formatter.parse(endDateString);
					bestDeal.setEndDate(date);
					String creationDateString = cursor.getString(cursor.getColumnIndex(KEY_BEST_DEALS_CREATION_DATE));
					date = formatter.parse(creationDateString);
					bestDeal.setCreationDate(date);
					bestDeals.add(bestDeal);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return bestDeals;
	}
	
	/**
	 * Deletes every best deal row without touching the other tables.
	 */
	public void deleteBestDeals() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_BEST_DEALS, null, null);
	}
	
	/**
	 * Stores one catalog with its dates as "yyyy-MM-dd HH:mm:ss" text. Errors are printed and the
	 * catalog is left out.
	 */
	public void addCatalog(Catalog catalog) {
		try {
			SQLiteDatabase database = getWritableDatabase();
			ContentValues values = new ContentValues();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String startDate = formatter.format(catalog.getStartDate());
			String endDate = formatter.format(catalog.getEndDate());
			String creationDate = formatter.format(catalog.getCreationDate());
			values.put(KEY_CATALOGS_ENGLISH_NAME, catalog.getEnglishName());
			values.put(KEY_CATALOGS_ARABIC_NAME, catalog.getArabicName());
			values.put(KEY_CATALOGS_PDF_PATH, catalog.getPdfPath());
			values.put(KEY_IMAGE, catalog.getImagePath());
			values.put(KEY_CATALOS_ENGLISH_DESCRIPTION, catalog.getEnglishDescription());
			values.put(KEY_CATALOGS_ARABIC_DESCRIPTION, catalog.getArabicDescription());
			values.put(KEY_CATALOGS_CREATOR, catalog.getCreator());
			values.put(KEY_CATALOGS_START_DATE, startDate);
			values.put(KEY_CATALOGS_END_DATE, endDate);
			values.put(KEY_CATALOGS_CREATION_DATE, creationDate);
			values.put(KEY_CATALOGS_STATUS, catalog.getStatus());
			
			database.insert(TABLE_CATALOGS, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads all catalogs in table order, parsing the three date columns with the same pattern
	 * addCatalog writes.
	 */
	public ArrayList<Catalog> getCatalogs() {
		ArrayList<Catalog> catalogs = new ArrayList<Catalog>();
		String selectQuery = "SELECT  * FROM " + TABLE_CATALOGS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				try {
					Catalog catalog = new Catalog();
					catalog.setId(cursor.getInt(cursor.getColumnIndex(KEY_CATALOGS_ID)));
					catalog.setEnglishName(cursor.getString(cursor.getColumnIndex(KEY_CATALOGS_ENGLISH_NAME)));
					catalog.setArabicName(cursor.getString(cursor.getColumnIndex(KEY_CATALOGS_ARABIC_NAME)));
					catalog.setPdfPath(cursor.getString(cursor.getColumnIndex(KEY_CATALOGS_PDF_PATH)));
					catalog.setEnglishDescription(cursor.getString(cursor.getColumnIndex(KEY_CATALOS_ENGLISH_DESCRIPTION)));
					catalog.setArabicDescription(cursor.getString(cursor.getColumnIndex(KEY_CATALOGS_ARABIC_DESCRIPTION)));
					catalog.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_CATALOGS_STATUS)));
					catalog.setImagePath(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
					catalog.setCreator(cursor.getString(cursor.getColumnIndex(KEY_CATALOGS_CREATOR)));
					String startDateString = cursor.getString(cursor.getColumnIndex(KEY_CATALOGS_START_DATE));
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = formatter.parse(startDateString);
					catalog.setStartDate(date);
					String endDateString = cursor.getString(cursor.getColumnIndex(KEY_CATALOGS_END_DATE));
					date = formatter.parse(endDateString);
					catalog.setEndDate(date);
					String creationDateString = cursor.getString(cursor.getColumnIndex(KEY_CATALOGS_CREATION_DATE));
					date = formatter.parse(creationDateString);
					catalog.setCreationDate(date);
					catalogs.add(catalog);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return catalogs;
	}
	
	/**
	 * Array overload: empties the catalogs table first, then inserts each catalog through the
	 * single-item addCatalog.
	 */
	public void addCatalog(Catalog[] catalogs) {
		deleteCatalogs();
		for (Catalog catalog : catalogs)
			addCatalog(catalog);
	}
	
	/**
	 * Removes every catalog row; called by the array form of addCatalog before it inserts.
	 */
	public void deleteCatalogs() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_CATALOGS, null, null);
	}
	
	/**
	 * Appends one FAQ; nothing here clears the table first, so repeated calls add repeated rows.
	 */
	public void addFAQ(FAQ faq) {
		try {
			SQLiteDatabase database = getWritableDatabase();
			ContentValues values = new ContentValues();
			
			values.put(KEY_QUESTION, faq.getQuestion());
			values.put(KEY_ANSWER, faq.getAnswer());
			
			database.insert(TABLE_FAQS, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * No dates are parsed here, so there is no per-row try block; every row becomes one FAQ in
	 * table order.
	 */
	public ArrayList<FAQ> getFAQs() {
		ArrayList<FAQ> faqArray = new ArrayList<FAQ>();
		String selectQuery = "SELECT  * FROM " + TABLE_FAQS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				FAQ faq = new FAQ();
				faq.setId(cursor.getInt(cursor.getColumnIndex(KEY_FAQS_ID)));
				faq.setQuestion(cursor.getString(cursor.getColumnIndex(KEY_QUESTION)));
				faq.setAnswer(cursor.getString(cursor.getColumnIndex(KEY_ANSWER)));
				
				faqArray.add(faq);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return faqArray;
	}
	
	/**
	 * Deletes every SLA row but keeps the table and its columns.
	 */
	public void deleteSLAs() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SLA, null, null);
	}
	
	/**
	 * Replaces the stored SLA set: clears the table, then inserts each entry in array order.
	 */
	public void addSLAs(SLA[] slas) {
		deleteSLAs();
		for (SLA sla : slas)
			addSLA(sla);
	}
	
	/**
	 * Writes one SLA row from the model's getters. An exception is printed and the row is skipped.
	 */
	public void addSLA(SLA sla) {
		try {
			SQLiteDatabase database = getWritableDatabase();
			ContentValues values = new ContentValues();
			
			values.put(KEY_SLA_NAME, sla.getName());
			values.put(KEY_SLA_LINK, sla.getLink());
			values.put(KEY_SLA_FAQ, sla.getFAQ());
			values.put(KEY_SLA_PRIVACY_POLICY, sla.getPrivacyPolicy());
			values.put(KEY_SLA_STORES_LOCATIONS, sla.getStoresLocations());
			values.put(KEY_SLA_ECOMMERCE, sla.geteCommerce());
			values.put(KEY_SLA_TERM_AND_CONDITIONS, sla.getTermsAndConditions());
			
			database.insert(TABLE_SLA, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns all SLA rows, but first checks that the table has the expected columns.
	 */
	public ArrayList<SLA> geSLAs() {
		ArrayList<SLA> slaArray = new ArrayList<SLA>();
		String selectQuery = "SELECT  * FROM " + TABLE_SLA;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		// clean the database if the fields were not found
		try {
			// getColumnIndex returns -1 when the cursor has no eCommerce column, meaning the table
			// on disk lacks the current layout.
			if (cursor.getColumnIndex(KEY_SLA_ECOMMERCE) == -1) {
				cursor.close();
				cleanDatabase();
				// After the rebuild the table is empty, so an empty list is returned; the next
				// addSLAs call fills the new table.
				return slaArray;
			}
		} catch (Exception e) {}

		// Reached only when the column check passed or threw, so every getColumnIndex below is
		// expected to find its column.
		if (cursor.moveToFirst()) {
			do {
				SLA sla = new SLA();
				sla.setId(cursor.getInt(cursor.getColumnIndex(KEY_SLA_ID)));
				sla.setName(cursor.getString(cursor.getColumnIndex(KEY_SLA_NAME)));
				sla.setLink(cursor.getString(cursor.getColumnIndex(KEY_SLA_LINK)));
				sla.setFAQ(cursor.getString(cursor.getColumnIndex(KEY_SLA_FAQ)));
				sla.setPrivacyPolicy(cursor.getString(cursor.getColumnIndex(KEY_SLA_PRIVACY_POLICY)));
				sla.setStoresLocations(cursor.getString(cursor.getColumnIndex(KEY_SLA_STORES_LOCATIONS)));
				sla.seteCommerce(cursor.getString(cursor.getColumnIndex(KEY_SLA_ECOMMERCE)));
				sla.setTermsAndConditions(cursor.getString(cursor.getColumnIndex(KEY_SLA_TERM_AND_CONDITIONS)));
				
				slaArray.add(sla);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return slaArray;
	}
	
	/**
	 * Rebuilds only the SLA table: it is dropped and created again from CREATE_TABLE_SLA, all SLA
	 * rows are lost and the other tables are left as they are.
	 */
	public void cleanDatabase() {
		SQLiteDatabase db = this.getWritableDatabase();
		// The drop must come first, because the CREATE statement fails if the table still exists.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SLA);
		db.execSQL(CREATE_TABLE_SLA);
	}
}
