/*
 * Builds and evolves a SQLite schema through Android's SQLiteOpenHelper callbacks. Nothing touches
 * disk until a caller asks for a readable or writable database. At that point the framework runs
 * onCreate for a file whose stored version is 0, or onUpgrade when the stored version is below the
 * requested one. onCreate lays down a vehicle table, a login log table and a province/city lookup
 * table, then fills the lookup table with fixed rows. onUpgrade only adds the login log table,
 * guarded by a static flag shared by every instance in the process. A private routine can instead
 * copy a packaged raw resource over a database file.
 */
package com.talsaria.util.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsaria.ci.R;
import com.talsaria.util.LoggerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Opens the app database, creates the car, city and login log tables on first open, and adds the
 * login log table on upgrade. The database name and version come from the caller, so this class
 * never decides which file it opens.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Context captured at construction and held for the helper's lifetime. Whatever object the
     * caller passes, an Activity included, stays reachable for as long as this helper does.
     */
    private Context context;
    /**
     * Listener of type BaseSQLiteDatabase.DBUpdateListener. The four-argument constructor fills it
     * with a new DBUpdateListenerImpl. The five-argument constructor stores the caller's object,
     * null included. setOndbUpdateListener can replace it at any time after construction.
     */
    private BaseSQLiteDatabase.DBUpdateListener mTadbUpdateListener;
    /**升级时只建一次登录日志表的标志*/
    private static boolean updateFlag = true;


    /**
     * Four-argument form. It passes name, cursor factory and version straight to SQLiteOpenHelper,
     * which stores them and opens nothing yet. The framework rejects a version below 1 with
     * IllegalArgumentException. A null name gives an in-memory database, which starts empty and so
     * goes through onCreate every time it is opened.
     */
    public DBHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory cursorFactory, final int version) {
        // On first open, the framework compares this version with the file's stored version. Equal
        // means neither callback runs; higher means onUpgrade(db, stored, version). Lower goes to
        // the framework's downgrade path, which this class does not override and which by default
        // throws. Example: stored 1, passed 2 runs onUpgrade(db, 1, 2) once.
        super(context, name, cursorFactory, version);
        // Assigned after super because a constructor's first statement must be the super call. The
        // field keeps a reference to exactly the object the caller passed.
        this.context = context;
        // Default for callers that supply no listener, so on this path the field starts non-null.
        // Each helper built this way gets its own DBUpdateListenerImpl instance rather than a
        // shared one.
        mTadbUpdateListener = new DBUpdateListenerImpl();
    }

    /**
     *
     * @param context            context
     * @param name               数据库名称
     * @param cursorFactory      CursorFactory
     * @param version            数据库版本号
     * @param dbUpdateListener   数据库监听接口
     */
    public DBHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory cursorFactory, final int version, final BaseSQLiteDatabase.DBUpdateListener dbUpdateListener) {
        // Same super call and the same version rules as the four-argument form; only where the
        // listener comes from differs.
        super(context, name, cursorFactory, version);
        this.context = context;
        // Stores the caller's listener as given. Passing null leaves the field null, unlike the
        // four-argument constructor, which always installs a default.
        mTadbUpdateListener = dbUpdateListener;
    }

    /**
     * Replaces the listener set by either constructor. The last call wins, and null is stored as
     * is.
     */
    public void setOndbUpdateListener(final BaseSQLiteDatabase.DBUpdateListener dbUpdateListener) {
        mTadbUpdateListener = dbUpdateListener;
    }

    /**
     * SQLiteOpenHelper calls this inside a transaction it opened, the first time it opens a file
     * with stored version 0. After it returns, the framework sets the stored version to the
     * constructor's version and commits. So for a given file this runs once, unless that file is
     * deleted or its version is reset to 0.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        // All statements share one try. The first SQLException skips every later statement, and
        // the catch swallows it, so onCreate returns normally. The framework then still records
        // the new version and commits. Tables and rows written before the failure remain, and
        // onCreate is not called again for that file.
        try {
            // carInfo holds one row per vehicle, with every field, including the date, phone and
            // card numbers, stored as text. Comparing or ordering those columns follows text
            // rules: '9' sorts after '10'. AUTOINCREMENT keeps SQLite from reusing the id of a
            // deleted row.
            String carInfoSql = "create table if not exists carInfo(id integer primary key autoincrement,carNo text,carType text,frameNo text,pname text,engineNo text,registeDate text,userId text,phoneNo text,cardId text)";//车辆信息表
            // IF NOT EXISTS stops this statement from failing when a carInfo table is already in
            // the file, such as one inside a copied resource. The existing table's columns are
            // then left as they are rather than replaced.
            db.execSQL(carInfoSql);
            // A new database opens at the current version and never runs onUpgrade, so the login
            // log table is created here as well.
            db.execSQL("CREATE TABLE IF NOT EXISTS T_USER_LOGIN_LOG(id integer primary key autoincrement, " +
                    "userId VARCHAR, date VARCHAR,metal VARCHAR,meta2 VARCHAR,meta3 VARCHAR,meta4 VARCHAR)");
            // citySource is a lookup table of province name, city name, a one-character simpleName
            // shared by every row of the same province, and a single letter in sequenceNum. The
            // autoincrement id means ids follow the order of the inserts below on a new file.
            String citySourceSql = "create table if not exists citySource(id integer primary key autoincrement,province text,city text,simpleName text,sequenceNum text)";//代码表
            // The CREATE tolerates an existing table, but the inserts that follow are
            // unconditional. If citySource already held these rows, each city would be added a
            // second time with a new id, since no column is declared unique.
            db.execSQL(citySourceSql);
            // First insert into a new autoincrement table, so this row gets id 1, and each later
            // insert takes the next id. The Anhui block ends at 17. Inserting, removing or
            // reordering a row shifts the id of every row after it on new installs. Files created
            // earlier keep their old ids because onCreate does not rerun.
            String inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','安庆','皖','H')";
            // Values are written as SQL string literals inside single quotes. A name containing a
            // single quote would end the literal early and fail the statement, so any new row with
            // one must double it.
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','蚌埠','皖','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','巢湖','皖','Q')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','池州','皖','R')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','滁州','皖','M')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','阜阳','皖','K')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','合肥','皖','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','淮北','皖','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','淮南','皖','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','黄山','皖','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','六安','皖','N')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','马鞍山','皖','E')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','宿州','皖','L')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','铜陵','皖','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','芜湖','皖','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','宣城','皖','P')";
            db.execSQL(inSertCitySourceSql1);
            // The Anhui block is in pinyin order of the city name except for this last row, which
            // gets id 17. A query that wants alphabetical cities must ORDER BY itself rather than
            // rely on id order.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('安徽','亳州','皖','S')";
            db.execSQL(inSertCitySourceSql1);
            // Beijing is a single row whose province and city carry the same name; it gets id 18.
            // Shanghai, Tianjin and Chongqing follow the same one-row pattern further down, so
            // grouping by province yields one city for each of them.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('北京','北京','京','A')";
            db.execSQL(inSertCitySourceSql1);
            // Fujian takes ids 19 to 27. Provinces are grouped in the pinyin order of the province
            // name. Within a group, the sequenceNum letters do not follow row order: Fuzhou A,
            // Longyan F, Nanping H.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('福建','福州','闽','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('福建','龙岩','闽','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('福建','南平','闽','H')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('福建','宁德','闽','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('福建','莆田','闽','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('福建','泉州','闽','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('福建','三明','闽','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('福建','厦门','闽','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('福建','漳州','闽','E')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','白银','甘','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','定西','甘','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','嘉峪关','甘','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','金昌','甘','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','酒泉','甘','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','兰州','甘','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','陇南','甘','K')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','平凉','甘','L')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','庆阳','甘','M')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','天水','甘','E')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','武威','甘','H')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('甘肃','张掖','甘','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','潮州','粤','U')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','东莞','粤','S')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','佛山','粤','E')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','广州','粤','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','河源','粤','P')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','惠州','粤','L')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','江门','粤','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','揭阳','粤','V')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','茂名','粤','K')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','梅州','粤','M')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','清远','粤','R')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','汕头','粤','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','汕尾','粤','N')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','韶关','粤','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','深圳','粤','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','阳江','粤','Q')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','云浮','粤','W')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','湛江','粤','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','肇庆','粤','H')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','中山','粤','T')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广东','珠海','粤','C')";
            db.execSQL(inSertCitySourceSql1);
            // Guangxi takes ids 61 to 74, again with rows in city order and letters scattered, for
            // example Baise L, Beihai E, Chongzuo F.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广西','百色','桂','L')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广西','北海','桂','E')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广西','崇左','桂','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广西','防城港','桂','P')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广西','桂林','桂','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广西','贵港','桂','R')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广西','河池','桂','M')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广西','贺州','桂','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广西','来宾','桂','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广西','柳州','桂','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广西','南宁','桂','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广西','钦州','桂','N')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广西','梧州','桂','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('广西','玉林','桂','K')";
            db.execSQL(inSertCitySourceSql1);
            // Guizhou's six rows take ids 75 to 80. Their letters are A, B, C, D, F and G, with E
            // absent.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('贵州','安顺','贵','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('贵州','毕节','贵','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('贵州','贵阳','贵','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('贵州','六盘水','贵','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('贵州','铜仁','贵','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('贵州','遵义','贵','C')";
            db.execSQL(inSertCitySourceSql1);
            // Hainan has two rows, ids 81 and 82, letters A and B.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('海南','海口','琼','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('海南','三亚','琼','B')";
            db.execSQL(inSertCitySourceSql1);
            // Hebei takes ids 83 to 93. Its letters run A to H, then J, R and T, so the letters do
            // not form a contiguous run.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河北','保定','冀','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河北','沧州','冀','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河北','承德','冀','H')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河北','邯郸','冀','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河北','衡水','冀','T')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河北','廊坊','冀','R')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河北','秦皇岛','冀','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河北','石家庄','冀','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河北','唐山','冀','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河北','邢台','冀','E')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河北','张家口','冀','G')";
            db.execSQL(inSertCitySourceSql1);
            // Henan takes ids 94 to 111, with letters spread from A to U and no T among them.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河南','安阳','豫','E')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河南','鹤壁','豫','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河南','济源','豫','U')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河南','焦作','豫','H')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河南','开封','豫','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河南','洛阳','豫','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河南','南阳','豫','R')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河南','平顶山','豫','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河南','三门峡','豫','M')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河南','商丘','豫','N')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河南','新乡','豫','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河南','信阳','豫','S')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河南','许昌','豫','K')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河南','郑州','豫','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河南','周口','豫','P')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河南','驻马店','豫','Q')";
            db.execSQL(inSertCitySourceSql1);
            // These two Henan rows come after Zhumadian rather than in pinyin place, taking ids
            // 110 and 111.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河南','漯河','豫','L')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('河南','濮阳','豫','J')";
            db.execSQL(inSertCitySourceSql1);
            // Heilongjiang takes ids 112 to 124. Its letters run to P with no L.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','大庆','黑','E')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','大兴安岭','黑','P')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','哈尔滨','黑','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','鹤岗','黑','H')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','黑河','黑','N')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','鸡西','黑','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','佳木斯','黑','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','牡丹江','黑','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','七台河','黑','K')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','齐齐哈尔','黑','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','双鸭山','黑','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','绥化','黑','M')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('黑龙江','伊春','黑','F')";
            db.execSQL(inSertCitySourceSql1);
            // Hubei takes ids 125 to 137. Its letters cover A to M without I, and then S.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','鄂州','鄂','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','黄冈','鄂','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','黄石','鄂','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','荆门','鄂','H')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','荆州','鄂','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','十堰','鄂','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','随州','鄂','S')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','武汉','鄂','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','仙桃','鄂','M')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','咸宁','鄂','L')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','襄樊','鄂','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','孝感','鄂','K')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖北','宜昌','鄂','E')";
            db.execSQL(inSertCitySourceSql1);
            // Hunan takes ids 138 to 150.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','常德','湘','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','长沙','湘','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','郴州','湘','L')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','衡阳','湘','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','怀化','湘','N')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','娄底','湘','K')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','邵阳','湘','E')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','湘潭','湘','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','益阳','湘','H')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','永州','湘','M')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','岳阳','湘','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','张家界','湘','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('湖南','株洲','湘','B')";
            db.execSQL(inSertCitySourceSql1);
            // Jilin takes ids 151 to 158. It includes a city named the same as its province, yet
            // has several rows. So province equal to city does not by itself mark a one-row
            // province such as Beijing.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('吉林','白城','吉','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('吉林','白山','吉','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('吉林','长春','吉','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('吉林','吉林','吉','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('吉林','辽源','吉','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('吉林','四平','吉','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('吉林','松原','吉','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('吉林','通化','吉','E')";
            db.execSQL(inSertCitySourceSql1);
            // Jiangsu takes ids 159 to 171.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','常州','苏','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','淮安','苏','H')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','连云港','苏','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','南京','苏','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','南通','苏','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','苏州','苏','E')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','宿迁','苏','N')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','泰州','苏','M')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','无锡','苏','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','徐州','苏','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','盐城','苏','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','扬州','苏','K')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江苏','镇江','苏','L')";
            db.execSQL(inSertCitySourceSql1);
            // Jiangxi takes ids 172 to 182.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江西','抚州','赣','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江西','赣州','赣','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江西','吉安','赣','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江西','景德镇','赣','H')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江西','九江','赣','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江西','南昌','赣','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江西','萍乡','赣','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江西','上饶','赣','E')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江西','新余','赣','K')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江西','宜春','赣','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('江西','鹰潭','赣','L')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','鞍山','辽','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','本溪','辽','E')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','朝阳','辽','N')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','大连','辽','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','丹东','辽','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','抚顺','辽','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','阜新','辽','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','葫芦岛','辽','P')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','锦州','辽','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','辽阳','辽','K')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','盘锦','辽','L')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','沈阳','辽','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','铁岭','辽','M')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('辽宁','营口','辽','H')";
            db.execSQL(inSertCitySourceSql1);
            // Inner Mongolia takes ids 197 to 206. Its letters cover A to H, then K and M,
            // skipping J and L.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','阿拉善盟','蒙','M')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','包头','蒙','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','赤峰','蒙','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','鄂尔多斯','蒙','K')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','呼和浩特','蒙','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','呼伦贝尔','蒙','E')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','通辽','蒙','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','乌海','蒙','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','锡林郭勒盟','蒙','H')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('内蒙古','兴安盟','蒙','F')";
            db.execSQL(inSertCitySourceSql1);
            // Ningxia takes ids 207 to 210, letters A to D.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('宁夏','固原','宁','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('宁夏','石嘴山','宁','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('宁夏','吴忠','宁','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('宁夏','银川','宁','A')";
            db.execSQL(inSertCitySourceSql1);
            // Qinghai has two rows, ids 211 and 212, letters B and A in that row order.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('青海','海东','青','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('青海','西宁','青','A')";
            db.execSQL(inSertCitySourceSql1);
            // Shandong takes ids 213 to 229.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山东','滨州','鲁','M')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山东','德州','鲁','N')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山东','东营','鲁','E')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山东','菏泽','鲁','R')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山东','济南','鲁','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山东','济宁','鲁','H')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山东','莱芜','鲁','S')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山东','聊城','鲁','P')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山东','临沂','鲁','Q')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山东','青岛','鲁','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山东','日照','鲁','L')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山东','泰安','鲁','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山东','威海','鲁','K')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山东','潍坊','鲁','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山东','烟台','鲁','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山东','枣庄','鲁','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山东','淄博','鲁','C')";
            db.execSQL(inSertCitySourceSql1);
            // Shanxi takes ids 230 to 240. Its province name differs from the next block's by one
            // character, and its simpleName differs too. Lookups by province must match the exact
            // string to keep the two apart.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山西','长治','晋','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山西','大同','晋','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山西','晋城','晋','E')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山西','晋中','晋','K')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山西','临汾','晋','L')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山西','吕梁','晋','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山西','朔州','晋','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山西','太原','晋','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山西','忻州','晋','H')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山西','阳泉','晋','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('山西','运城','晋','M')";
            db.execSQL(inSertCitySourceSql1);
            // Shaanxi takes ids 241 to 250.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','安康','陕','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','宝鸡','陕','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','汉中','陕','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','商洛','陕','H')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','铜川','陕','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','渭南','陕','E')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','西安','陕','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','咸阳','陕','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','延安','陕','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('陕西','榆林','陕','K')";
            db.execSQL(inSertCitySourceSql1);
            // Shanghai is a single row with id 251.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('上海','上海','沪','A')";
            db.execSQL(inSertCitySourceSql1);
            // Sichuan takes ids 252 to 269. Its letters reach Z, yet several letters in between,
            // such as G, are absent.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('四川','巴中','川','Y')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('四川','成都','川','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('四川','达州','川','S')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('四川','德阳','川','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('四川','广安','川','X')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('四川','广元','川','H')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('四川','乐山','川','L')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('四川','眉山','川','Z')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('四川','绵阳','川','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('四川','南充','川','R')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('四川','内江','川','K')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('四川','攀枝花','川','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('四川','遂宁','川','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('四川','雅安','川','T')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('四川','宜宾','川','Q')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('四川','资阳','川','M')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('四川','自贡','川','C')";
            db.execSQL(inSertCitySourceSql1);
            // Out of pinyin place at the end of the Sichuan block; it takes id 269.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('四川','泸州','川','E')";
            db.execSQL(inSertCitySourceSql1);
            // Tianjin is a single row with id 270.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('天津','天津','津','A')";
            db.execSQL(inSertCitySourceSql1);
            // Tibet takes ids 271 to 277, letters A to G.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('西藏','阿里','藏','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('西藏','昌都','藏','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('西藏','拉萨','藏','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('西藏','林芝','藏','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('西藏','那曲','藏','E')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('西藏','日喀则','藏','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('西藏','山南','藏','C')";
            db.execSQL(inSertCitySourceSql1);
            // Xinjiang takes ids 278 to 288.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','阿克苏','新','N')";
            db.execSQL(inSertCitySourceSql1);
            // This row repeats sequenceNum N from the row above, and Tumxuk below repeats Q from
            // Kashgar. The pair simpleName plus sequenceNum is therefore not unique in this table,
            // and a query by those two values can return two Xinjiang cities.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','阿拉尔','新','N')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','哈密','新','L')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','和田','新','R')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','喀什','新','Q')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','克拉玛依','新','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','石河子','新','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','图木舒克','新','Q')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','吐鲁番','新','K')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','乌鲁木齐','新','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('新疆','五家渠','新','B')";
            db.execSQL(inSertCitySourceSql1);
            // Yunnan takes ids 289 to 296.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('云南','保山','云','M')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('云南','昆明','云','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('云南','丽江','云','P')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('云南','临沧','云','S')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('云南','曲靖','云','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('云南','思茅','云','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('云南','玉溪','云','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('云南','昭通','云','C')";
            db.execSQL(inSertCitySourceSql1);
            // Zhejiang takes ids 297 to 307.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','杭州','浙','A')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','湖州','浙','E')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','嘉兴','浙','F')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','金华','浙','G')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','丽水','浙','K')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','宁波','浙','B')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','绍兴','浙','D')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','台州','浙','J')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','温州','浙','C')";
            db.execSQL(inSertCitySourceSql1);
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','舟山','浙','L')";
            db.execSQL(inSertCitySourceSql1);
            // Out of pinyin place at the end of the Zhejiang block; it takes id 307.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('浙江','衢州','浙','H')";
            db.execSQL(inSertCitySourceSql1);

            // Separated from Zhejiang by a blank line but still inside the same try. As the last
            // insert it gets id 308, which on a fresh file equals the number of rows in
            // citySource.
            inSertCitySourceSql1 = "insert  into citySource(province,city,simpleName,sequenceNum)values('重庆','重庆','渝','A')";
            // Reaching past this statement means both tables created in this try and all 308 city
            // rows were written.
            db.execSQL(inSertCitySourceSql1);
        } catch (SQLException e) {
            // Nothing is rethrown. The caller of getWritableDatabase gets a database whose
            // citySource may hold only part of the rows, with no failure reported back to it.
            e.printStackTrace();
            // The logged message is fixed and does not carry the exception text, which goes only
            // to the stack trace printed above.
            LoggerUtil.e(6,"数据库表创建异常");
        }
    }

    /**
     * Copies raw resource R.raw.ai byte for byte into the app's databases directory. The file name
     * comes from a freshly built BaseSQLiteDatabase.DBParams, not from the name given to this
     * helper's constructor. If the copied file is the one this helper later opens, its stored
     * user_version decides the path: 0 still runs onCreate, and a lower version runs onUpgrade.
     */
    private void doInitDatabase(Context context) {
        try {
            // The directory is assembled from the package name rather than obtained from the
            // Context. It ends with a slash so the file name can be appended directly.
            String destPath = "/data/data/" + context.getPackageName() + "/databases/";
            // Whatever name a new DBParams carries by default is the file that gets deleted and
            // rewritten below.
            String dbFile = destPath + new BaseSQLiteDatabase.DBParams().getDbName();
            File fileobj = new File(destPath);
            // mkdir creates only the final directory level, and its boolean result is ignored. If
            // creation fails, opening the output stream below throws and the catch ends the
            // method.
            if(!fileobj.exists()) {
                fileobj.mkdir();
            }
            File file = new File(dbFile);
            // Deleting first means a file already at that path is replaced by the resource rather
            // than kept. If the delete fails, for example because the path is a non-empty
            // directory, exists() stays true and no copy is made.
            file.delete();

            if(!file.exists()) {
                // openRawResource throws Resources.NotFoundException for an unknown id; the catch
                // at the end handles it like any other exception.
                InputStream is = context.getResources().openRawResource(R.raw.ai);
                FileOutputStream fos = new FileOutputStream(dbFile);
                // Copies in 8192-byte chunks. read returns -1 at end of stream, which ends the
                // loop, and the write uses count so a short chunk writes only the bytes actually
                // read. For a 20000-byte resource read in full chunks, the writes are 8192, 8192
                // and 3616 bytes.
                byte[] buffer = new byte[8192];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                // The output is closed before the input. Closing releases the file descriptor so
                // the finished file can be opened by SQLite.
                fos.close();
                is.close();
            }
        } catch(Exception e) {
            // Any failure, including a missing resource or an unwritable path, is printed and
            // swallowed. The caller gets no signal, and a failure mid-copy leaves a partial file
            // behind.
            e.printStackTrace();
        }
    }

    /**
     * SQLiteOpenHelper calls this inside its transaction when the file's stored version is below
     * the constructor's version, then stores the new version after it returns. A file at version 1
     * opened with version 3 gets one call with (1, 3), not one call per step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int version_pre, int version_new) {
        // The framework calls onUpgrade only with differing versions, so the check passes on every
        // framework call. A direct call with equal versions does nothing.
        if(version_pre != version_new){
            String loginLogSql = null;
            // updateFlag is static and starts true in each new process, so every DBHelper in that
            // process shares it. The first upgrade creates the table and clears the flag. Any
            // later upgrade in the same process, even of another database file, skips the CREATE.
            if(updateFlag){
                //创建登录日志表
                loginLogSql =  "CREATE TABLE IF NOT EXISTS T_USER_LOGIN_LOG(id integer primary key autoincrement, " +
                        "userId VARCHAR, date VARCHAR,metal VARCHAR,meta2 VARCHAR,meta3 VARCHAR,meta4 VARCHAR)";
                // IF NOT EXISTS makes the statement harmless on a file that already has the table,
                // such as one built by onCreate. The column list matches the one in onCreate, so
                // both paths give the same schema.
                db.execSQL(loginLogSql);
                // Cleared only after execSQL returns. If the CREATE throws, the flag stays true
                // and the exception leaves onUpgrade. The framework then rolls back without
                // storing the new version, and the next open tries the upgrade again.
                updateFlag = false;
            }
        }
    }

}
