/*
 * Carries one story record as a flat mutable object: story text and images, author data, counters,
 * per-viewer flags, background-material and dubbing fields, and local output and watermark paths.
 * Values arrive in one of two ways. The all-arguments constructor assigns every field in
 * declaration order; the no-argument constructor is followed by setters. No method derives one
 * field from another or checks its input, so each field holds exactly what was last assigned.
 * Fields that look related, such as fans, follows and followFansString, can therefore disagree.
 */
package com.lansalia.huisheng.play.bean;

/**
 * 合成实体类
 */
public class StoryUserSelfBean {

    /**
     * sourceId is a String while resourceId further down is an int, so the two cannot be compared
     * without converting one of them.
     */
    private String sourceId;//资源素材声音id
    private String sid;
    private String audioUrl;//音频地址
    private String author;//编辑人
    private String introduction;//简介
    private String minImage;//封面小图
    private String squareImage;
    private String rectImage;
    private String verticalImage;
    private String horizontalImage;
    private String text;
    private String copyright;//是否是原创
    private String createTime;//创建时间
    /**
     * The yes/no fields isGrounding, isVip, isLike, isCollect, isFollow, isComment and hasBook are
     * ints, not booleans. After the no-argument constructor they are all 0 until a setter runs.
     */
    private int isGrounding;//是否有地气素材
    private int isVip;//是否VIP素材
    private int musicId;//背景音乐
    private String number;
    private int sign;

    private String storyName;//故事名称
    private String typeIds;//所属故事类型id
    private int userId;//用户id


    // 评论 点赞 收藏 播放次数 无文字个数  资源id  时长  是否点赞  是否收藏  是否关注   是否可评论  距离  发布人头像  发布人名字

    private String commentCount;//评论个数
    /**
     * The counters are Strings, stored exactly as given. Sorting or adding them needs parsing
     * first, and text such as "12" sorts after "100" if compared as strings.
     */
    private String likeCount;//点赞个数
    private String readCount;//播放次数
    private String collectCount;//收藏个数
    private String sceneCount;//无文字个数
    private int resourceId;//资源id
    private String length;//时长
    private int isLike;//是否点赞
    private int isCollect;//是否收藏
    private int isFollow;//是否关注
    private int isComment;//是否可评论
    /**
     * A double, so it defaults to 0.0 rather than null. A zero therefore cannot be told apart from
     * a distance that was never set.
     */
    private double distance;//发表者到当前经纬度之间的距离
    private String userHead;//发布人头像
    private String userNickName;//发布人昵称

    private String user;
    private String moodText;//当前心情
    private String typeList;//所属故事类型
    /**
     * This flag is an int that starts at 1, unlike the other int flags, which start at 0. Only the
     * no-argument constructor keeps that 1; the full constructor overwrites it with whatever is
     * passed.
     */
    private int isShowText = 1;//文字图片是否显示


    //新增字段

    private String videoUrl;
    private String illustrator;
    private String proofread;
    private int excelId;
    private int usedCount;
    private int hasBook;
    private String userSign;
    /**
     * storyId is a String, while userId and resourceId are ints, so the id fields in this class do
     * not share one type.
     */
    private String storyId;
    private String area;
    private int fans;
    private int follows;
    private String sex;

    /**
     * Nothing in this class builds this string from fans and follows. Updating either count leaves
     * it unchanged until setFollowFansString is called.
     */
    private String followFansString;//关注 粉丝个数的拼接字符串

    /**
     * images, textImages and audioList are each a single String, unlike the List fields of
     * PlayerDataBean. This class never splits them, so any separator format is decided by the code
     * that sets and reads them.
     */
    private String images;//故事图片集合

    private String textImages;//文字图片集合

    private String audioList;//音频集合

    /**
     * The three boolean defaults (true, true, false) hold only after the no-argument constructor,
     * because the full constructor assigns all three from its arguments.
     */
    private boolean isVisibleFunctionLay = true;//是否显示底部功能布局

    private boolean isPlaying = true;//是否正在播放

    private boolean isRecording = false;//是否正在录制


    //背景素材新增字段

    private String name;
    private String parentId;
    private String resourceCount;
    private String remark;
    private String image;//背景素材的小图
    private String imageMax;//背景素材的大图
    private String builder;//构造人


    //配音新增字段

    private String soundType;//1以家长名字录制,2以孩子名字录制
    /**
     * Although named like a flag, this is a String. Code that tests it must compare text, and it
     * is null until set.
     */
    private String isStoryMessage;//是否合成故事列表背面的配音图标显示判断标志

    private String outFilePath;//保存本地路径
    /**
     * The name is spelled videoWith, and the accessors follow it as getVideoWith and setVideoWith.
     * Renaming the field without renaming the accessors would break callers.
     */
    private int videoWith;
    private int videoHeight;
    private String deleteFolder;
    private String waterMarkFilePath;
    /**
     * The path fields outFilePath, deleteFolder, waterMarkFilePath and waterMarkImg are only
     * stored here. No method reads, creates or deletes the files or folders they name.
     */
    private String waterMarkImg;

    private int  locationSize;//点击故事列表背景的数量


    /**
     * Leaves every reference field null, every int 0 and distance 0.0. Only the field initializers
     * run, so isShowText is 1, isVisibleFunctionLay and isPlaying are true, and isRecording is
     * false.
     */
    public StoryUserSelfBean(){

    }

    /**
     * Takes every field positionally, in the same order as the declarations. Many neighbouring
     * parameters share a type, so swapping two Strings or two ints still compiles and silently
     * stores values in the wrong fields. Adding a field means extending both this parameter list
     * and the assignments below.
     */
    public StoryUserSelfBean(String sourceId, String sid, String audioUrl, String author, String introduction, String minImage, String squareImage, String rectImage, String verticalImage, String horizontalImage, String text, String copyright, String createTime, int isGrounding, int isVip, int musicId, String number, int sign, String storyName, String typeIds, int userId, String commentCount, String likeCount, String readCount, String collectCount, String sceneCount, int resourceId, String length, int isLike, int isCollect, int isFollow, int isComment, double distance, String userHead, String userNickName, String user, String moodText, String typeList, int isShowText, String videoUrl, String illustrator, String proofread, int excelId, int usedCount, int hasBook, String userSign, String storyId, String area, int fans, int follows, String sex, String followFansString, String images, String textImages, String audioList, boolean isVisibleFunctionLay, boolean isPlaying, boolean isRecording, String name, String parentId, String resourceCount, String remark, String image, String imageMax, String builder, String soundType, String isStoryMessage, String outFilePath, int videoWith, int videoHeight, String deleteFolder, String waterMarkFilePath, String waterMarkImg, int locationSize) {
        this.sourceId = sourceId;
        this.sid = sid;
        this.audioUrl = audioUrl;
        this.author = author;
        this.introduction = introduction;
        this.minImage = minImage;
        this.squareImage = squareImage;
        this.rectImage = rectImage;
        this.verticalImage = verticalImage;
        this.horizontalImage = horizontalImage;
        this.text = text;
        this.copyright = copyright;
        this.createTime = createTime;
        this.isGrounding = isGrounding;
        this.isVip = isVip;
        this.musicId = musicId;
        this.number = number;
        this.sign = sign;
        this.storyName = storyName;
        this.typeIds = typeIds;
        this.userId = userId;
        this.commentCount = commentCount;
        this.likeCount = likeCount;
        this.readCount = readCount;
        this.collectCount = collectCount;
        this.sceneCount = sceneCount;
        this.resourceId = resourceId;
        this.length = length;
        this.isLike = isLike;
        this.isCollect = isCollect;
        this.isFollow = isFollow;
        this.isComment = isComment;
        this.distance = distance;
        this.userHead = userHead;
        this.userNickName = userNickName;
        this.user = user;
        this.moodText = moodText;
        this.typeList = typeList;
        this.isShowText = isShowText;
        this.videoUrl = videoUrl;
        this.illustrator = illustrator;
        this.proofread = proofread;
        this.excelId = excelId;
        this.usedCount = usedCount;
        this.hasBook = hasBook;
        this.userSign = userSign;
        this.storyId = storyId;
        this.area = area;
        this.fans = fans;
        this.follows = follows;
        this.sex = sex;
        this.followFansString = followFansString;
        this.images = images;
        this.textImages = textImages;
        this.audioList = audioList;
        // Assigning these from arguments replaces the defaults; passing false for isPlaying makes
        // a fresh bean report not playing.
        this.isVisibleFunctionLay = isVisibleFunctionLay;
        this.isPlaying = isPlaying;
        this.isRecording = isRecording;
        this.name = name;
        this.parentId = parentId;
        this.resourceCount = resourceCount;
        this.remark = remark;
        this.image = image;
        this.imageMax = imageMax;
        this.builder = builder;
        this.soundType = soundType;
        this.isStoryMessage = isStoryMessage;
        this.outFilePath = outFilePath;
        this.videoWith = videoWith;
        this.videoHeight = videoHeight;
        this.deleteFolder = deleteFolder;
        this.waterMarkFilePath = waterMarkFilePath;
        this.waterMarkImg = waterMarkImg;
        this.locationSize = locationSize;
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * Setters here do no checks: null, empty text, negative numbers and duplicates are all stored
     * as given and come back unchanged from the matching getter.
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getMinImage() {
        return minImage;
    }

    public void setMinImage(String minImage) {
        this.minImage = minImage;
    }

    public String getSquareImage() {
        return squareImage;
    }

    public void setSquareImage(String squareImage) {
        this.squareImage = squareImage;
    }

    public String getRectImage() {
        return rectImage;
    }

    public void setRectImage(String rectImage) {
        this.rectImage = rectImage;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public void setVerticalImage(String verticalImage) {
        this.verticalImage = verticalImage;
    }

    public String getHorizontalImage() {
        return horizontalImage;
    }

    public void setHorizontalImage(String horizontalImage) {
        this.horizontalImage = horizontalImage;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsGrounding() {
        return isGrounding;
    }

    public void setIsGrounding(int isGrounding) {
        this.isGrounding = isGrounding;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * sign is an int accessor pair with no range rule, so any int value round-trips.
     */
    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public String getStoryName() {
        return storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public String getTypeIds() {
        return typeIds;
    }

    public void setTypeIds(String typeIds) {
        this.typeIds = typeIds;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }

    public String getSceneCount() {
        return sceneCount;
    }

    public void setSceneCount(String sceneCount) {
        this.sceneCount = sceneCount;
    }

    /**
     * Returns the int resourceId, which is distinct from the String sourceId returned by
     * getSourceId.
     */
    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getMoodText() {
        return moodText;
    }

    public void setMoodText(String moodText) {
        this.moodText = moodText;
    }

    public String getTypeList() {
        return typeList;
    }

    public void setTypeList(String typeList) {
        this.typeList = typeList;
    }

    /**
     * Returns 1 on a bean built with the no-argument constructor and never touched by
     * setIsShowText.
     */
    public int getIsShowText() {
        return isShowText;
    }

    public void setIsShowText(int isShowText) {
        this.isShowText = isShowText;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getIllustrator() {
        return illustrator;
    }

    public void setIllustrator(String illustrator) {
        this.illustrator = illustrator;
    }

    public String getProofread() {
        return proofread;
    }

    public void setProofread(String proofread) {
        this.proofread = proofread;
    }

    public int getExcelId() {
        return excelId;
    }

    public void setExcelId(int excelId) {
        this.excelId = excelId;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }

    public int getHasBook() {
        return hasBook;
    }

    public void setHasBook(int hasBook) {
        this.hasBook = hasBook;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Changing fans or follows here does not refresh followFansString; callers must set that
     * string separately to keep the two consistent.
     */
    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFollowFansString() {
        return followFansString;
    }

    public void setFollowFansString(String followFansString) {
        this.followFansString = followFansString;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getTextImages() {
        return textImages;
    }

    public void setTextImages(String textImages) {
        this.textImages = textImages;
    }

    public String getAudioList() {
        return audioList;
    }

    public void setAudioList(String audioList) {
        this.audioList = audioList;
    }

    /**
     * Boolean getters in this class are named getIsX rather than isX, so callers use
     * getIsVisibleFunctionLay, getIsPlaying and getIsRecording.
     */
    public boolean getIsVisibleFunctionLay() {
        return isVisibleFunctionLay;
    }

    public void setIsVisibleFunctionLay(boolean isVisibleFunctionLay) {
        this.isVisibleFunctionLay = isVisibleFunctionLay;
    }

    public boolean getIsPlaying() {
        return isPlaying;
    }

    /**
     * The parameter is named playing, not isPlaying, so the bare field name on the next line
     * refers to the field without needing this.
     */
    public void setIsPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean getIsRecording() {
        return isRecording;
    }

    /**
     * Like setIsPlaying, this writes the field directly through the parameter named recording.
     * Nothing links it to isPlaying, so both flags can be true at once.
     */
    public void setIsRecording(boolean recording) {
        isRecording = recording;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getResourceCount() {
        return resourceCount;
    }

    public void setResourceCount(String resourceCount) {
        this.resourceCount = resourceCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * image and imageMax are two separate Strings. Setting one never fills in the other.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageMax() {
        return imageMax;
    }

    public void setImageMax(String imageMax) {
        this.imageMax = imageMax;
    }

    public String getBuilder() {
        return builder;
    }

    public void setBuilder(String builder) {
        this.builder = builder;
    }

    public String getSoundType() {
        return soundType;
    }

    /**
     * Stores the string as given, so a value other than "1" or "2" is accepted.
     */
    public void setSoundType(String soundType) {
        this.soundType = soundType;
    }

    public String getIsStoryMessage() {
        return isStoryMessage;
    }

    public void setIsStoryMessage(String isStoryMessage) {
        this.isStoryMessage = isStoryMessage;
    }

    public String getOutFilePath() {
        return outFilePath;
    }

    public void setOutFilePath(String outFilePath) {
        this.outFilePath = outFilePath;
    }

    /**
     * Returns 0 on a bean built with the no-argument constructor, as does getVideoHeight, until
     * the setters run.
     */
    public int getVideoWith() {
        return videoWith;
    }

    public void setVideoWith(int videoWith) {
        this.videoWith = videoWith;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getDeleteFolder() {
        return deleteFolder;
    }

    public void setDeleteFolder(String deleteFolder) {
        this.deleteFolder = deleteFolder;
    }

    public String getWaterMarkFilePath() {
        return waterMarkFilePath;
    }

    public void setWaterMarkFilePath(String waterMarkFilePath) {
        this.waterMarkFilePath = waterMarkFilePath;
    }

    public String getWaterMarkImg() {
        return waterMarkImg;
    }

    public void setWaterMarkImg(String waterMarkImg) {
        this.waterMarkImg = waterMarkImg;
    }

    public int getLocationSize() {
        return locationSize;
    }

    /**
     * Any int is stored, including 0 or a negative number, since nothing here counts the values
     * behind it.
     */
    public void setLocationSize(int locationSize) {
        this.locationSize = locationSize;
    }
}
