/*
 * Converts StoryUserSelfBean objects to rows of one SQLite table with 74 columns, and rows back
 * into objects, as a greenDAO AbstractDao whose entities have no primary key. createTable and
 * dropTable run the DDL. The two bindValues overloads copy an entity's getter values into
 * statement parameters 1 to 74. The two readEntity methods copy cursor columns offset+0 to
 * offset+73 into a new entity or an existing one. The Properties ordinals, the CREATE TABLE column
 * order, the bind indices (ordinal plus one) and the cursor offsets all follow one sequence, so
 * adding, removing or moving a column means changing every one of them together.
 */
package com.lansalia.huisheng.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lansalia.huisheng.play.bean.StoryUserSelfBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Void because no column is a key, and the key hooks at the end of the class
 * return null or false for every entity. The class declares no instance fields, so all behaviour
 * comes from the overridden hooks and the base class.
 */
public class StoryUserSelfBeanDao extends AbstractDao<StoryUserSelfBean, Void> {

    /**
     * This is the name handed to the base class. createTable and dropTable repeat the same name as
     * a literal inside their SQL instead of using this constant, so a rename has to change all
     * three places.
     */
    public static final String TABLENAME = "STORY_USER_SELF_BEAN";

    /**
     * Properties of entity StoryUserSelfBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, the Java type, the entity field name, a primary-key
         * flag and the column name. The ordinal equals the cursor offset used in readEntity and is
         * one less than the bind index: sourceId is ordinal 0 and bind index 1. No property passes
         * true for primary key, which matches the Void key type.
         */
        public final static Property sourceId = new Property(0, String.class, "sourceId", false, "SOURCE_ID");
        public final static Property sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property audioUrl = new Property(2, String.class, "audioUrl", false, "AUDIO_URL");
        public final static Property author = new Property(3, String.class, "author", false, "AUTHOR");
        public final static Property introduction = new Property(4, String.class, "introduction", false, "INTRODUCTION");
        public final static Property minImage = new Property(5, String.class, "minImage", false, "MIN_IMAGE");
        public final static Property squareImage = new Property(6, String.class, "squareImage", false, "SQUARE_IMAGE");
        public final static Property rectImage = new Property(7, String.class, "rectImage", false, "RECT_IMAGE");
        public final static Property verticalImage = new Property(8, String.class, "verticalImage", false, "VERTICAL_IMAGE");
        public final static Property horizontalImage = new Property(9, String.class, "horizontalImage", false, "HORIZONTAL_IMAGE");
        public final static Property text = new Property(10, String.class, "text", false, "TEXT");
        public final static Property copyright = new Property(11, String.class, "copyright", false, "COPYRIGHT");
        public final static Property createTime = new Property(12, String.class, "createTime", false, "CREATE_TIME");
        /**
         * Int properties like this one map to INTEGER NOT NULL columns. A Java int can't be null,
         * so bindValues always binds them and readEntity reads them without an isNull check.
         */
        public final static Property isGrounding = new Property(13, int.class, "isGrounding", false, "IS_GROUNDING");
        public final static Property isVip = new Property(14, int.class, "isVip", false, "IS_VIP");
        public final static Property musicId = new Property(15, int.class, "musicId", false, "MUSIC_ID");
        public final static Property number = new Property(16, String.class, "number", false, "NUMBER");
        public final static Property sign = new Property(17, int.class, "sign", false, "SIGN");
        public final static Property storyName = new Property(18, String.class, "storyName", false, "STORY_NAME");
        public final static Property typeIds = new Property(19, String.class, "typeIds", false, "TYPE_IDS");
        public final static Property userId = new Property(20, int.class, "userId", false, "USER_ID");
        /**
         * commentCount, likeCount, readCount, collectCount and sceneCount are String properties
         * stored as TEXT. QueryBuilder conditions and orderings on them therefore compare text,
         * not numbers, and "10" sorts before "9".
         */
        public final static Property commentCount = new Property(21, String.class, "commentCount", false, "COMMENT_COUNT");
        public final static Property likeCount = new Property(22, String.class, "likeCount", false, "LIKE_COUNT");
        public final static Property readCount = new Property(23, String.class, "readCount", false, "READ_COUNT");
        public final static Property collectCount = new Property(24, String.class, "collectCount", false, "COLLECT_COUNT");
        public final static Property sceneCount = new Property(25, String.class, "sceneCount", false, "SCENE_COUNT");
        public final static Property resourceId = new Property(26, int.class, "resourceId", false, "RESOURCE_ID");
        public final static Property length = new Property(27, String.class, "length", false, "LENGTH");
        /**
         * isLike, isCollect, isFollow and isComment are ints stored as plain integers. Whatever
         * int the entity holds is written and read back as it is, with no 1/0 conversion like the
         * boolean properties at ordinals 55 to 57.
         */
        public final static Property isLike = new Property(28, int.class, "isLike", false, "IS_LIKE");
        public final static Property isCollect = new Property(29, int.class, "isCollect", false, "IS_COLLECT");
        public final static Property isFollow = new Property(30, int.class, "isFollow", false, "IS_FOLLOW");
        public final static Property isComment = new Property(31, int.class, "isComment", false, "IS_COMMENT");
        /**
         * distance is the only double property. It is stored in a REAL NOT NULL column, bound with
         * bindDouble and read with getDouble.
         */
        public final static Property distance = new Property(32, double.class, "distance", false, "DISTANCE");
        public final static Property userHead = new Property(33, String.class, "userHead", false, "USER_HEAD");
        public final static Property userNickName = new Property(34, String.class, "userNickName", false, "USER_NICK_NAME");
        public final static Property user = new Property(35, String.class, "user", false, "USER");
        public final static Property moodText = new Property(36, String.class, "moodText", false, "MOOD_TEXT");
        public final static Property typeList = new Property(37, String.class, "typeList", false, "TYPE_LIST");
        public final static Property isShowText = new Property(38, int.class, "isShowText", false, "IS_SHOW_TEXT");
        public final static Property videoUrl = new Property(39, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property illustrator = new Property(40, String.class, "illustrator", false, "ILLUSTRATOR");
        public final static Property proofread = new Property(41, String.class, "proofread", false, "PROOFREAD");
        public final static Property excelId = new Property(42, int.class, "excelId", false, "EXCEL_ID");
        public final static Property usedCount = new Property(43, int.class, "usedCount", false, "USED_COUNT");
        public final static Property hasBook = new Property(44, int.class, "hasBook", false, "HAS_BOOK");
        public final static Property userSign = new Property(45, String.class, "userSign", false, "USER_SIGN");
        public final static Property storyId = new Property(46, String.class, "storyId", false, "STORY_ID");
        public final static Property area = new Property(47, String.class, "area", false, "AREA");
        public final static Property fans = new Property(48, int.class, "fans", false, "FANS");
        public final static Property follows = new Property(49, int.class, "follows", false, "FOLLOWS");
        public final static Property sex = new Property(50, String.class, "sex", false, "SEX");
        public final static Property followFansString = new Property(51, String.class, "followFansString", false, "FOLLOW_FANS_STRING");
        public final static Property images = new Property(52, String.class, "images", false, "IMAGES");
        public final static Property textImages = new Property(53, String.class, "textImages", false, "TEXT_IMAGES");
        public final static Property audioList = new Property(54, String.class, "audioList", false, "AUDIO_LIST");
        /**
         * These three boolean properties use INTEGER NOT NULL columns. They are written as 1 or 0
         * and read back as true for any nonzero value.
         */
        public final static Property isVisibleFunctionLay = new Property(55, boolean.class, "isVisibleFunctionLay", false, "IS_VISIBLE_FUNCTION_LAY");
        public final static Property isPlaying = new Property(56, boolean.class, "isPlaying", false, "IS_PLAYING");
        public final static Property isRecording = new Property(57, boolean.class, "isRecording", false, "IS_RECORDING");
        public final static Property name = new Property(58, String.class, "name", false, "NAME");
        public final static Property parentId = new Property(59, String.class, "parentId", false, "PARENT_ID");
        public final static Property resourceCount = new Property(60, String.class, "resourceCount", false, "RESOURCE_COUNT");
        public final static Property remark = new Property(61, String.class, "remark", false, "REMARK");
        public final static Property image = new Property(62, String.class, "image", false, "IMAGE");
        public final static Property imageMax = new Property(63, String.class, "imageMax", false, "IMAGE_MAX");
        public final static Property builder = new Property(64, String.class, "builder", false, "BUILDER");
        public final static Property soundType = new Property(65, String.class, "soundType", false, "SOUND_TYPE");
        /**
         * Although its name starts with is, isStoryMessage is a String in a TEXT column. It is
         * bound with bindString and may be null, unlike the int and boolean is-fields.
         */
        public final static Property isStoryMessage = new Property(66, String.class, "isStoryMessage", false, "IS_STORY_MESSAGE");
        public final static Property outFilePath = new Property(67, String.class, "outFilePath", false, "OUT_FILE_PATH");
        public final static Property videoWith = new Property(68, int.class, "videoWith", false, "VIDEO_WITH");
        public final static Property videoHeight = new Property(69, int.class, "videoHeight", false, "VIDEO_HEIGHT");
        public final static Property deleteFolder = new Property(70, String.class, "deleteFolder", false, "DELETE_FOLDER");
        public final static Property waterMarkFilePath = new Property(71, String.class, "waterMarkFilePath", false, "WATER_MARK_FILE_PATH");
        public final static Property waterMarkImg = new Property(72, String.class, "waterMarkImg", false, "WATER_MARK_IMG");
        /**
         * locationSize is the last property, at ordinal 73, so it binds to parameter 74 and is
         * read from offset + 73. A property appended after it would take ordinal 74, parameter 75
         * and offset + 74.
         */
        public final static Property locationSize = new Property(73, int.class, "locationSize", false, "LOCATION_SIZE");
    }


    /**
     * Passes the config and session unchanged to AbstractDao. This class keeps no state of its
     * own.
     */
    public StoryUserSelfBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the SQL becomes CREATE TABLE IF NOT EXISTS, which SQLite
        // treats as a no-op if the table already exists. When it is false, creating a table that
        // already exists fails with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The order in which columns are listed fixes each column's position: the column at
        // position n is ordinal n in Properties, bind index n + 1 and cursor offset + n. Inserting
        // a column in the middle would shift every later mapping. No column is declared PRIMARY
        // KEY. String columns are nullable TEXT, and every int, double or boolean column carries
        // NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"STORY_USER_SELF_BEAN\" (" +
                "\"SOURCE_ID\" TEXT," + // 0: sourceId
                "\"SID\" TEXT," + // 1: sid
                "\"AUDIO_URL\" TEXT," + // 2: audioUrl
                "\"AUTHOR\" TEXT," + // 3: author
                "\"INTRODUCTION\" TEXT," + // 4: introduction
                "\"MIN_IMAGE\" TEXT," + // 5: minImage
                "\"SQUARE_IMAGE\" TEXT," + // 6: squareImage
                "\"RECT_IMAGE\" TEXT," + // 7: rectImage
                "\"VERTICAL_IMAGE\" TEXT," + // 8: verticalImage
                "\"HORIZONTAL_IMAGE\" TEXT," + // 9: horizontalImage
                "\"TEXT\" TEXT," + // 10: text
                "\"COPYRIGHT\" TEXT," + // 11: copyright
                "\"CREATE_TIME\" TEXT," + // 12: createTime
                "\"IS_GROUNDING\" INTEGER NOT NULL ," + // 13: isGrounding
                "\"IS_VIP\" INTEGER NOT NULL ," + // 14: isVip
                "\"MUSIC_ID\" INTEGER NOT NULL ," + // 15: musicId
                "\"NUMBER\" TEXT," + // 16: number
                "\"SIGN\" INTEGER NOT NULL ," + // 17: sign
                "\"STORY_NAME\" TEXT," + // 18: storyName
                "\"TYPE_IDS\" TEXT," + // 19: typeIds
                "\"USER_ID\" INTEGER NOT NULL ," + // 20: userId
                "\"COMMENT_COUNT\" TEXT," + // 21: commentCount
                "\"LIKE_COUNT\" TEXT," + // 22: likeCount
                "\"READ_COUNT\" TEXT," + // 23: readCount
                "\"COLLECT_COUNT\" TEXT," + // 24: collectCount
                "\"SCENE_COUNT\" TEXT," + // 25: sceneCount
                "\"RESOURCE_ID\" INTEGER NOT NULL ," + // 26: resourceId
                "\"LENGTH\" TEXT," + // 27: length
                "\"IS_LIKE\" INTEGER NOT NULL ," + // 28: isLike
                "\"IS_COLLECT\" INTEGER NOT NULL ," + // 29: isCollect
                "\"IS_FOLLOW\" INTEGER NOT NULL ," + // 30: isFollow
                "\"IS_COMMENT\" INTEGER NOT NULL ," + // 31: isComment
                "\"DISTANCE\" REAL NOT NULL ," + // 32: distance
                "\"USER_HEAD\" TEXT," + // 33: userHead
                "\"USER_NICK_NAME\" TEXT," + // 34: userNickName
                "\"USER\" TEXT," + // 35: user
                "\"MOOD_TEXT\" TEXT," + // 36: moodText
                "\"TYPE_LIST\" TEXT," + // 37: typeList
                "\"IS_SHOW_TEXT\" INTEGER NOT NULL ," + // 38: isShowText
                "\"VIDEO_URL\" TEXT," + // 39: videoUrl
                "\"ILLUSTRATOR\" TEXT," + // 40: illustrator
                "\"PROOFREAD\" TEXT," + // 41: proofread
                "\"EXCEL_ID\" INTEGER NOT NULL ," + // 42: excelId
                "\"USED_COUNT\" INTEGER NOT NULL ," + // 43: usedCount
                "\"HAS_BOOK\" INTEGER NOT NULL ," + // 44: hasBook
                "\"USER_SIGN\" TEXT," + // 45: userSign
                "\"STORY_ID\" TEXT," + // 46: storyId
                "\"AREA\" TEXT," + // 47: area
                "\"FANS\" INTEGER NOT NULL ," + // 48: fans
                "\"FOLLOWS\" INTEGER NOT NULL ," + // 49: follows
                "\"SEX\" TEXT," + // 50: sex
                "\"FOLLOW_FANS_STRING\" TEXT," + // 51: followFansString
                "\"IMAGES\" TEXT," + // 52: images
                "\"TEXT_IMAGES\" TEXT," + // 53: textImages
                "\"AUDIO_LIST\" TEXT," + // 54: audioList
                "\"IS_VISIBLE_FUNCTION_LAY\" INTEGER NOT NULL ," + // 55: isVisibleFunctionLay
                "\"IS_PLAYING\" INTEGER NOT NULL ," + // 56: isPlaying
                "\"IS_RECORDING\" INTEGER NOT NULL ," + // 57: isRecording
                "\"NAME\" TEXT," + // 58: name
                "\"PARENT_ID\" TEXT," + // 59: parentId
                "\"RESOURCE_COUNT\" TEXT," + // 60: resourceCount
                "\"REMARK\" TEXT," + // 61: remark
                "\"IMAGE\" TEXT," + // 62: image
                "\"IMAGE_MAX\" TEXT," + // 63: imageMax
                "\"BUILDER\" TEXT," + // 64: builder
                "\"SOUND_TYPE\" TEXT," + // 65: soundType
                "\"IS_STORY_MESSAGE\" TEXT," + // 66: isStoryMessage
                "\"OUT_FILE_PATH\" TEXT," + // 67: outFilePath
                "\"VIDEO_WITH\" INTEGER NOT NULL ," + // 68: videoWith
                "\"VIDEO_HEIGHT\" INTEGER NOT NULL ," + // 69: videoHeight
                "\"DELETE_FOLDER\" TEXT," + // 70: deleteFolder
                "\"WATER_MARK_FILE_PATH\" TEXT," + // 71: waterMarkFilePath
                "\"WATER_MARK_IMG\" TEXT," + // 72: waterMarkImg
                "\"LOCATION_SIZE\" INTEGER NOT NULL );"); // 73: locationSize
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, dropping a table that does not exist is a no-op in SQLite; when
        // it is false, it raises an SQL error. A successful drop removes every stored row together
        // with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STORY_USER_SELF_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills a greenDAO DatabaseStatement with one entity's 74 values in column order, with
     * parameter i holding the value for Properties ordinal i - 1. This overload and the
     * SQLiteStatement overload below must keep the same indices and conversions, since either one
     * may be the path that writes a row.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, StoryUserSelfBean entity) {
        // If the statement was used before, clearing resets every parameter to NULL. A string
        // skipped below because it is null is then stored as NULL, not as the value left over from
        // the previous entity.
        stmt.clearBindings();
 
        // Null strings are skipped rather than bound. This relies on the clear above to leave the
        // TEXT column NULL, and every String getter in this method follows the same pattern.
        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(1, sourceId);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(3, audioUrl);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(4, author);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(5, introduction);
        }
 
        String minImage = entity.getMinImage();
        if (minImage != null) {
            stmt.bindString(6, minImage);
        }
 
        String squareImage = entity.getSquareImage();
        if (squareImage != null) {
            stmt.bindString(7, squareImage);
        }
 
        String rectImage = entity.getRectImage();
        if (rectImage != null) {
            stmt.bindString(8, rectImage);
        }
 
        String verticalImage = entity.getVerticalImage();
        if (verticalImage != null) {
            stmt.bindString(9, verticalImage);
        }
 
        String horizontalImage = entity.getHorizontalImage();
        if (horizontalImage != null) {
            stmt.bindString(10, horizontalImage);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(11, text);
        }
 
        String copyright = entity.getCopyright();
        if (copyright != null) {
            stmt.bindString(12, copyright);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(13, createTime);
        }
        // Int getters are bound without a condition through bindLong, which widens the int to a
        // long: an isVip of 1 is stored as the integer 1 in parameter 15.
        stmt.bindLong(14, entity.getIsGrounding());
        stmt.bindLong(15, entity.getIsVip());
        stmt.bindLong(16, entity.getMusicId());
 
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(17, number);
        }
        stmt.bindLong(18, entity.getSign());
 
        String storyName = entity.getStoryName();
        if (storyName != null) {
            stmt.bindString(19, storyName);
        }
 
        String typeIds = entity.getTypeIds();
        if (typeIds != null) {
            stmt.bindString(20, typeIds);
        }
        // userId is an int bound to parameter 21. Between the two string columns around it, it
        // always gets a value, even 0, and is never left NULL.
        stmt.bindLong(21, entity.getUserId());
 
        String commentCount = entity.getCommentCount();
        if (commentCount != null) {
            stmt.bindString(22, commentCount);
        }
 
        String likeCount = entity.getLikeCount();
        if (likeCount != null) {
            stmt.bindString(23, likeCount);
        }
 
        String readCount = entity.getReadCount();
        if (readCount != null) {
            stmt.bindString(24, readCount);
        }
 
        String collectCount = entity.getCollectCount();
        if (collectCount != null) {
            stmt.bindString(25, collectCount);
        }
 
        String sceneCount = entity.getSceneCount();
        if (sceneCount != null) {
            stmt.bindString(26, sceneCount);
        }
        stmt.bindLong(27, entity.getResourceId());
 
        String length = entity.getLength();
        if (length != null) {
            stmt.bindString(28, length);
        }
        stmt.bindLong(29, entity.getIsLike());
        stmt.bindLong(30, entity.getIsCollect());
        stmt.bindLong(31, entity.getIsFollow());
        stmt.bindLong(32, entity.getIsComment());
        // distance goes into parameter 33, the REAL column. It is the only value in this method
        // bound with bindDouble.
        stmt.bindDouble(33, entity.getDistance());
 
        String userHead = entity.getUserHead();
        if (userHead != null) {
            stmt.bindString(34, userHead);
        }
 
        String userNickName = entity.getUserNickName();
        if (userNickName != null) {
            stmt.bindString(35, userNickName);
        }
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(36, user);
        }
 
        String moodText = entity.getMoodText();
        if (moodText != null) {
            stmt.bindString(37, moodText);
        }
 
        String typeList = entity.getTypeList();
        if (typeList != null) {
            stmt.bindString(38, typeList);
        }
        stmt.bindLong(39, entity.getIsShowText());
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(40, videoUrl);
        }
 
        String illustrator = entity.getIllustrator();
        if (illustrator != null) {
            stmt.bindString(41, illustrator);
        }
 
        String proofread = entity.getProofread();
        if (proofread != null) {
            stmt.bindString(42, proofread);
        }
        stmt.bindLong(43, entity.getExcelId());
        stmt.bindLong(44, entity.getUsedCount());
        stmt.bindLong(45, entity.getHasBook());
 
        String userSign = entity.getUserSign();
        if (userSign != null) {
            stmt.bindString(46, userSign);
        }
 
        String storyId = entity.getStoryId();
        if (storyId != null) {
            stmt.bindString(47, storyId);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(48, area);
        }
        stmt.bindLong(49, entity.getFans());
        stmt.bindLong(50, entity.getFollows());
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(51, sex);
        }
 
        String followFansString = entity.getFollowFansString();
        if (followFansString != null) {
            stmt.bindString(52, followFansString);
        }
 
        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(53, images);
        }
 
        String textImages = entity.getTextImages();
        if (textImages != null) {
            stmt.bindString(54, textImages);
        }
 
        String audioList = entity.getAudioList();
        if (audioList != null) {
            stmt.bindString(55, audioList);
        }
        // Each boolean becomes 1L or 0L: a true from getIsVisibleFunctionLay stores 1 in parameter
        // 56. readEntity turns any nonzero value back into true.
        stmt.bindLong(56, entity.getIsVisibleFunctionLay() ? 1L: 0L);
        stmt.bindLong(57, entity.getIsPlaying() ? 1L: 0L);
        stmt.bindLong(58, entity.getIsRecording() ? 1L: 0L);
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(59, name);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(60, parentId);
        }
 
        String resourceCount = entity.getResourceCount();
        if (resourceCount != null) {
            stmt.bindString(61, resourceCount);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(62, remark);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(63, image);
        }
 
        String imageMax = entity.getImageMax();
        if (imageMax != null) {
            stmt.bindString(64, imageMax);
        }
 
        String builder = entity.getBuilder();
        if (builder != null) {
            stmt.bindString(65, builder);
        }
 
        String soundType = entity.getSoundType();
        if (soundType != null) {
            stmt.bindString(66, soundType);
        }
 
        String isStoryMessage = entity.getIsStoryMessage();
        if (isStoryMessage != null) {
            stmt.bindString(67, isStoryMessage);
        }
 
        String outFilePath = entity.getOutFilePath();
        if (outFilePath != null) {
            stmt.bindString(68, outFilePath);
        }
        stmt.bindLong(69, entity.getVideoWith());
        stmt.bindLong(70, entity.getVideoHeight());
 
        String deleteFolder = entity.getDeleteFolder();
        if (deleteFolder != null) {
            stmt.bindString(71, deleteFolder);
        }
 
        String waterMarkFilePath = entity.getWaterMarkFilePath();
        if (waterMarkFilePath != null) {
            stmt.bindString(72, waterMarkFilePath);
        }
 
        String waterMarkImg = entity.getWaterMarkImg();
        if (waterMarkImg != null) {
            stmt.bindString(73, waterMarkImg);
        }
        // Parameter 74 is the last placeholder and matches the table's 74th column. A statement
        // with fewer placeholders would reject this index.
        stmt.bindLong(74, entity.getLocationSize());
    }

    /**
     * Applies the same mapping as the DatabaseStatement overload, written against Android's
     * SQLiteStatement directly. A change to the indices or conversions in one overload has to be
     * made in the other, or rows written through the two paths will differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StoryUserSelfBean entity) {
        // As in the other overload, clearing first stops a null field from inheriting the
        // parameter value bound for an earlier entity.
        stmt.clearBindings();
 
        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(1, sourceId);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(3, audioUrl);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(4, author);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(5, introduction);
        }
 
        String minImage = entity.getMinImage();
        if (minImage != null) {
            stmt.bindString(6, minImage);
        }
 
        String squareImage = entity.getSquareImage();
        if (squareImage != null) {
            stmt.bindString(7, squareImage);
        }
 
        String rectImage = entity.getRectImage();
        if (rectImage != null) {
            stmt.bindString(8, rectImage);
        }
 
        String verticalImage = entity.getVerticalImage();
        if (verticalImage != null) {
            stmt.bindString(9, verticalImage);
        }
 
        String horizontalImage = entity.getHorizontalImage();
        if (horizontalImage != null) {
            stmt.bindString(10, horizontalImage);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(11, text);
        }
 
        String copyright = entity.getCopyright();
        if (copyright != null) {
            stmt.bindString(12, copyright);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(13, createTime);
        }
        // isGrounding, isVip and musicId are at parameters 14 to 16, which match ordinals 13 to 15
        // and the three INTEGER NOT NULL columns after CREATE_TIME.
        stmt.bindLong(14, entity.getIsGrounding());
        stmt.bindLong(15, entity.getIsVip());
        stmt.bindLong(16, entity.getMusicId());
 
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(17, number);
        }
        stmt.bindLong(18, entity.getSign());
 
        String storyName = entity.getStoryName();
        if (storyName != null) {
            stmt.bindString(19, storyName);
        }
 
        String typeIds = entity.getTypeIds();
        if (typeIds != null) {
            stmt.bindString(20, typeIds);
        }
        stmt.bindLong(21, entity.getUserId());
 
        String commentCount = entity.getCommentCount();
        if (commentCount != null) {
            stmt.bindString(22, commentCount);
        }
 
        String likeCount = entity.getLikeCount();
        if (likeCount != null) {
            stmt.bindString(23, likeCount);
        }
 
        String readCount = entity.getReadCount();
        if (readCount != null) {
            stmt.bindString(24, readCount);
        }
 
        String collectCount = entity.getCollectCount();
        if (collectCount != null) {
            stmt.bindString(25, collectCount);
        }
 
        String sceneCount = entity.getSceneCount();
        if (sceneCount != null) {
            stmt.bindString(26, sceneCount);
        }
        stmt.bindLong(27, entity.getResourceId());
 
        String length = entity.getLength();
        if (length != null) {
            stmt.bindString(28, length);
        }
        stmt.bindLong(29, entity.getIsLike());
        stmt.bindLong(30, entity.getIsCollect());
        stmt.bindLong(31, entity.getIsFollow());
        stmt.bindLong(32, entity.getIsComment());
        stmt.bindDouble(33, entity.getDistance());
 
        String userHead = entity.getUserHead();
        if (userHead != null) {
            stmt.bindString(34, userHead);
        }
 
        String userNickName = entity.getUserNickName();
        if (userNickName != null) {
            stmt.bindString(35, userNickName);
        }
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(36, user);
        }
 
        String moodText = entity.getMoodText();
        if (moodText != null) {
            stmt.bindString(37, moodText);
        }
 
        String typeList = entity.getTypeList();
        if (typeList != null) {
            stmt.bindString(38, typeList);
        }
        stmt.bindLong(39, entity.getIsShowText());
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(40, videoUrl);
        }
 
        String illustrator = entity.getIllustrator();
        if (illustrator != null) {
            stmt.bindString(41, illustrator);
        }
 
        String proofread = entity.getProofread();
        if (proofread != null) {
            stmt.bindString(42, proofread);
        }
        stmt.bindLong(43, entity.getExcelId());
        stmt.bindLong(44, entity.getUsedCount());
        stmt.bindLong(45, entity.getHasBook());
 
        String userSign = entity.getUserSign();
        if (userSign != null) {
            stmt.bindString(46, userSign);
        }
 
        String storyId = entity.getStoryId();
        if (storyId != null) {
            stmt.bindString(47, storyId);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(48, area);
        }
        stmt.bindLong(49, entity.getFans());
        stmt.bindLong(50, entity.getFollows());
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(51, sex);
        }
 
        String followFansString = entity.getFollowFansString();
        if (followFansString != null) {
            stmt.bindString(52, followFansString);
        }
 
        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(53, images);
        }
 
        String textImages = entity.getTextImages();
        if (textImages != null) {
            stmt.bindString(54, textImages);
        }
 
        String audioList = entity.getAudioList();
        if (audioList != null) {
            stmt.bindString(55, audioList);
        }
        // Parameters 56 to 58 receive 1L or 0L, the same encoding the other overload uses. Both
        // paths must agree, because readEntity decodes these columns in only one way.
        stmt.bindLong(56, entity.getIsVisibleFunctionLay() ? 1L: 0L);
        stmt.bindLong(57, entity.getIsPlaying() ? 1L: 0L);
        stmt.bindLong(58, entity.getIsRecording() ? 1L: 0L);
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(59, name);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(60, parentId);
        }
 
        String resourceCount = entity.getResourceCount();
        if (resourceCount != null) {
            stmt.bindString(61, resourceCount);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(62, remark);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(63, image);
        }
 
        String imageMax = entity.getImageMax();
        if (imageMax != null) {
            stmt.bindString(64, imageMax);
        }
 
        String builder = entity.getBuilder();
        if (builder != null) {
            stmt.bindString(65, builder);
        }
 
        String soundType = entity.getSoundType();
        if (soundType != null) {
            stmt.bindString(66, soundType);
        }
 
        String isStoryMessage = entity.getIsStoryMessage();
        if (isStoryMessage != null) {
            stmt.bindString(67, isStoryMessage);
        }
 
        String outFilePath = entity.getOutFilePath();
        if (outFilePath != null) {
            stmt.bindString(68, outFilePath);
        }
        stmt.bindLong(69, entity.getVideoWith());
        stmt.bindLong(70, entity.getVideoHeight());
 
        String deleteFolder = entity.getDeleteFolder();
        if (deleteFolder != null) {
            stmt.bindString(71, deleteFolder);
        }
 
        String waterMarkFilePath = entity.getWaterMarkFilePath();
        if (waterMarkFilePath != null) {
            stmt.bindString(72, waterMarkFilePath);
        }
 
        String waterMarkImg = entity.getWaterMarkImg();
        if (waterMarkImg != null) {
            stmt.bindString(73, waterMarkImg);
        }
        // Binding stops at 74. A column appended to the table would need parameter 75 here and in
        // the other overload, in addition to the DDL, Properties and both readEntity methods.
        stmt.bindLong(74, entity.getLocationSize());
    }

    /**
     * Returns null for every row because no column serves as a key. The cursor and offset are not
     * read at all.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * Always returns null, so the base class never receives a key value that could identify a
     * single entity's row.
     */
    @Override
    public Void getKey(StoryUserSelfBean entity) {
        return null;
    }

    /**
     * Always returns false, including after an insert, because updateKeyAfterInsert stores nothing
     * back into the entity.
     */
    @Override
    public boolean hasKey(StoryUserSelfBean entity) {
        return false;
    }

    /**
     * Returning true declares that these entities can be changed through setters, which the
     * three-argument readEntity below relies on to refresh an existing instance in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Builds a new entity from the cursor's current row, reading column offset + n for Properties
     * ordinal n. With offset 0, sourceId comes from column 0 and locationSize from column 73. With
     * offset 5, the entity's columns begin later in a wider row and locationSize comes from column
     * 78. The cursor must already be positioned on a row.
     */
    @Override
    public StoryUserSelfBean readEntity(Cursor cursor, int offset) {
        // The arguments go by position into a 74-parameter constructor, so their order must match
        // that constructor as well as the column order. TEXT columns are tested with isNull first
        // so that SQL NULL becomes Java null. NOT NULL numeric columns are read directly, and
        // booleans come from getShort compared against 0.
        StoryUserSelfBean entity = new StoryUserSelfBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // sourceId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // audioUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // author
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // introduction
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // minImage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // squareImage
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // rectImage
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // verticalImage
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // horizontalImage
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // text
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // copyright
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // createTime
            cursor.getInt(offset + 13), // isGrounding
            cursor.getInt(offset + 14), // isVip
            cursor.getInt(offset + 15), // musicId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // number
            cursor.getInt(offset + 17), // sign
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // storyName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // typeIds
            cursor.getInt(offset + 20), // userId
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // commentCount
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // likeCount
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // readCount
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // collectCount
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // sceneCount
            cursor.getInt(offset + 26), // resourceId
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // length
            cursor.getInt(offset + 28), // isLike
            cursor.getInt(offset + 29), // isCollect
            cursor.getInt(offset + 30), // isFollow
            cursor.getInt(offset + 31), // isComment
            cursor.getDouble(offset + 32), // distance
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // userHead
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // userNickName
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // user
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // moodText
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // typeList
            cursor.getInt(offset + 38), // isShowText
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // videoUrl
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // illustrator
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // proofread
            cursor.getInt(offset + 42), // excelId
            cursor.getInt(offset + 43), // usedCount
            cursor.getInt(offset + 44), // hasBook
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // userSign
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // storyId
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // area
            cursor.getInt(offset + 48), // fans
            cursor.getInt(offset + 49), // follows
            cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50), // sex
            cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51), // followFansString
            cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52), // images
            cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53), // textImages
            cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54), // audioList
            cursor.getShort(offset + 55) != 0, // isVisibleFunctionLay
            cursor.getShort(offset + 56) != 0, // isPlaying
            cursor.getShort(offset + 57) != 0, // isRecording
            cursor.isNull(offset + 58) ? null : cursor.getString(offset + 58), // name
            cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59), // parentId
            cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60), // resourceCount
            cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61), // remark
            cursor.isNull(offset + 62) ? null : cursor.getString(offset + 62), // image
            cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63), // imageMax
            cursor.isNull(offset + 64) ? null : cursor.getString(offset + 64), // builder
            cursor.isNull(offset + 65) ? null : cursor.getString(offset + 65), // soundType
            cursor.isNull(offset + 66) ? null : cursor.getString(offset + 66), // isStoryMessage
            cursor.isNull(offset + 67) ? null : cursor.getString(offset + 67), // outFilePath
            cursor.getInt(offset + 68), // videoWith
            cursor.getInt(offset + 69), // videoHeight
            cursor.isNull(offset + 70) ? null : cursor.getString(offset + 70), // deleteFolder
            cursor.isNull(offset + 71) ? null : cursor.getString(offset + 71), // waterMarkFilePath
            cursor.isNull(offset + 72) ? null : cursor.getString(offset + 72), // waterMarkImg
            cursor.getInt(offset + 73) // locationSize
        );
        // Returns the entity as built. This method never moves the cursor, so the caller advances
        // it between rows.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor row, using the same offsets and
     * null handling as the constructor path above, so an instance already loaded can be refreshed
     * without creating a new one. All 74 setters run, so a field whose column is NULL is reset to
     * null rather than keeping its old value.
     */
    @Override
    public void readEntity(Cursor cursor, StoryUserSelfBean entity, int offset) {
        // offset + 0 is the first column belonging to this entity. With offset 0, sourceId is read
        // from column 0 of the row.
        entity.setSourceId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAudioUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAuthor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIntroduction(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMinImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSquareImage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRectImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVerticalImage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHorizontalImage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setText(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCopyright(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreateTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // These NOT NULL integer columns are read with getInt and no isNull check, because the
        // schema only accepts rows that hold a value there.
        entity.setIsGrounding(cursor.getInt(offset + 13));
        entity.setIsVip(cursor.getInt(offset + 14));
        entity.setMusicId(cursor.getInt(offset + 15));
        entity.setNumber(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSign(cursor.getInt(offset + 17));
        entity.setStoryName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTypeIds(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setUserId(cursor.getInt(offset + 20));
        entity.setCommentCount(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLikeCount(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setReadCount(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCollectCount(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSceneCount(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setResourceId(cursor.getInt(offset + 26));
        entity.setLength(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setIsLike(cursor.getInt(offset + 28));
        entity.setIsCollect(cursor.getInt(offset + 29));
        entity.setIsFollow(cursor.getInt(offset + 30));
        entity.setIsComment(cursor.getInt(offset + 31));
        // distance is the only column read with getDouble, matching its REAL column and the
        // bindDouble call in both bindValues overloads.
        entity.setDistance(cursor.getDouble(offset + 32));
        entity.setUserHead(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setUserNickName(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setUser(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setMoodText(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setTypeList(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setIsShowText(cursor.getInt(offset + 38));
        entity.setVideoUrl(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setIllustrator(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setProofread(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setExcelId(cursor.getInt(offset + 42));
        entity.setUsedCount(cursor.getInt(offset + 43));
        entity.setHasBook(cursor.getInt(offset + 44));
        entity.setUserSign(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setStoryId(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setArea(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setFans(cursor.getInt(offset + 48));
        entity.setFollows(cursor.getInt(offset + 49));
        entity.setSex(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setFollowFansString(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        entity.setImages(cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52));
        entity.setTextImages(cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53));
        entity.setAudioList(cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54));
        // getShort(...) != 0 turns the stored 1 or 0 back into a boolean. Any nonzero value reads
        // as true, so a stored 2 also gives true.
        entity.setIsVisibleFunctionLay(cursor.getShort(offset + 55) != 0);
        entity.setIsPlaying(cursor.getShort(offset + 56) != 0);
        entity.setIsRecording(cursor.getShort(offset + 57) != 0);
        entity.setName(cursor.isNull(offset + 58) ? null : cursor.getString(offset + 58));
        entity.setParentId(cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59));
        entity.setResourceCount(cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60));
        entity.setRemark(cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61));
        entity.setImage(cursor.isNull(offset + 62) ? null : cursor.getString(offset + 62));
        entity.setImageMax(cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63));
        entity.setBuilder(cursor.isNull(offset + 64) ? null : cursor.getString(offset + 64));
        entity.setSoundType(cursor.isNull(offset + 65) ? null : cursor.getString(offset + 65));
        entity.setIsStoryMessage(cursor.isNull(offset + 66) ? null : cursor.getString(offset + 66));
        entity.setOutFilePath(cursor.isNull(offset + 67) ? null : cursor.getString(offset + 67));
        entity.setVideoWith(cursor.getInt(offset + 68));
        entity.setVideoHeight(cursor.getInt(offset + 69));
        entity.setDeleteFolder(cursor.isNull(offset + 70) ? null : cursor.getString(offset + 70));
        entity.setWaterMarkFilePath(cursor.isNull(offset + 71) ? null : cursor.getString(offset + 71));
        entity.setWaterMarkImg(cursor.isNull(offset + 72) ? null : cursor.getString(offset + 72));
        // offset + 73 is the last column this entity uses. A caller reading more columns from the
        // same row starts at offset + 74.
        entity.setLocationSize(cursor.getInt(offset + 73));
     }
    
    /**
     * Receives the SQLite row id of the newly inserted row but discards it and returns null, since
     * the entity has no key field to receive it.
     */
    @Override
    protected final Void updateKeyAfterInsert(StoryUserSelfBean entity, long rowId) {
        return null;
    }
    
}
