/*
 * Builds the server's endpoint addresses as strings by appending a fixed relative path to the
 * static baseUrl, or to hostUrl for the share page and the logo. Every getter concatenates at call
 * time, and the prefixes are public, non-final statics. Whatever baseUrl holds when a getter runs
 * therefore decides the result, so reassigning it redirects every later call at once. Most getters
 * take no arguments and differ only in the path they append, while a few take a selector and
 * choose between two paths. getAppShareUrl alone returns a fixed absolute address that uses
 * neither prefix.
 */
package com.lansalia.huisheng.tools;

public class ApiUrls {

    public static String releaseBaseUrl = "https://app.example/hs/";
    public static String devBaseUrl = "http://192.168.1.109:8081/hs/";

    /**
     * Prefix for every getter except getStoryShareUrl, getLogoUrl and getAppShareUrl. It must end
     * with a slash, because each path is appended without a leading one: baseUrl +
     * "admin/userLogin" places "admin/userLogin" directly after "hs/".
     */
    public static String baseUrl = "https://app.example/hs/";
    /**
     * Prefix read only by getStoryShareUrl and getLogoUrl. It stops above the hs/ segment, so
     * those two resources resolve outside the API path.
     */
    public static String hostUrl = "http://app.example/";

    public static String getSendCheckCodeUrl(){
        return baseUrl+"admin/sendCheckCode";
    }

    public static String getVerifyCodeUrl(){
        return baseUrl+"admin/verifyCode";
    }

    public static String getUserLoginUrl(){
        return baseUrl+"admin/userLogin";
    }

    public static String getBindPhoneUrl(){
        return baseUrl+"admin/bindPhone";
    }

    public static String getPrivacyProtocolUrl() {
        return baseUrl+"static/privacyProtocol.html";
    }

    public static String getResetPasswordUrl() {
        return baseUrl+"admin/resetPassword";
    }

    public static String getRecommendListUrl() {
        return baseUrl+"story/recommendList";
    }

    public static String getFollowedStoryUrl() {
        return baseUrl+"story/followedStory";
    }

    public static String getNearbyUrl() {
        return baseUrl+"story/nearby";
    }

    public static String getFollowUserUrl() {
        return baseUrl+"follow/followUser";
    }

    public static String getCancelFollowUrl() {
        return baseUrl+"follow/cancelFollow";
    }

    /**
     * Returns the undo or apply path for the given action. Status 1 gives the "un" path, and any
     * other status gives the "do" path. For example, status 1 with type "收藏" gives baseUrl +
     * "story/unCollect", and status 0 with "点赞" gives baseUrl + "story/doLike". A type matching
     * neither string leaves url as the empty string. A null type throws NullPointerException at
     * the first equals.
     */
    public static String getStoryActionUrl(int status,String type) {
        String url = "";
        if (type.equals("点赞")){
            if (status == 1){
                url = baseUrl+"story/unLike";
            }else {
                url = baseUrl+"story/doLike";
            }
        }else if (type.equals("收藏")){
            if (status == 1){
                url = baseUrl+"story/unCollect";
            }else {
                url = baseUrl+"story/doCollect";
            }
        }
        return url;
    }

    public static String getStoryTypesUrl() {
        return baseUrl+"story/getTypes";
    }

    public static String getStoryTypeListUrl() {
        return baseUrl+"story/getTypeList";
    }

    public static String getSourceTypesUrl() {
        return baseUrl+"source/getTypes";
    }

    public static String getStoryListUrl() {
        return baseUrl+"story/list";
    }

    public static String getHotSearchUrl() {
        return baseUrl+"search/hotSearch";
    }

    public static String getGuessLikeUrl() {
        return baseUrl+"story/guessLike";
    }

    public static String getStorySearchUrl() {
        return baseUrl+"story/search";
    }

    public static String getStorySearchPlusUrl() {
        return baseUrl+"story/searchPlus";
    }

    public static String getSourceSearchUrl() {
        return baseUrl+"source/search";
    }

    public static String getUserPageUrl() {
        return baseUrl+"story/userPage";
    }

    public static String getStoryUrl() {
        return baseUrl+"story/getStory";
    }

    public static String getCommentNewPageUrl() {
        return baseUrl+"story/commentNewPage";
    }

    public static String getReplyPageUrl() {
        return baseUrl+"story/replyPage";
    }

    public static String getCommentUrl() {
        return baseUrl+"story/comment";
    }

    public static String getReplyUrl() {
        return baseUrl+"story/reply";
    }

    public static String getDelCommentUrl() {
        return baseUrl+"story/delComment";
    }

    public static String getDelReplyUrl() {
        return baseUrl+"story/delReply";
    }

    public static String getSourceListPageUrl() {
        return baseUrl+"source/listPage";
    }

    public static String getSourceDetailUrl() {
        return baseUrl+"source/detail";
    }

    /**
     * Unlike the other getters, this path has no module segment, so it sits directly under
     * baseUrl.
     */
    public static String getBgmListUrl() {
        return baseUrl+"bgmList";
    }

    public static String getMusicLikeUrl() {
        return baseUrl+"music/doLike";
    }

    public static String getMusicCancelLikeUrl() {
        return baseUrl+"music/cancelLike";
    }

    /**
     * Builds exactly the same address as getSourceDetailUrl.
     */
    public static String getSourceDetailPageUrl() {
        return baseUrl+"source/detail";
    }

    public static String getUserDataUrl() {
        return baseUrl+"data/userData";
    }

    public static String getUserAlbumUrl() {
        return baseUrl+"data/userAlbum";
    }

    public static String getUserAlbumInfoUrl() {
        return baseUrl+"data/userAlbumInfo";
    }

    /**
     * "喜欢" maps to likeList and "收藏" maps to collectList. Any other string falls through to
     * myStory, so an unrecognised type never yields an empty result. A null type throws at the
     * first equals.
     */
    public static String getStoryListByTypeUrl(String type) {
        if (type.equals("喜欢")){
            return baseUrl+"story/likeList";
        }else if (type.equals("收藏")){
            return baseUrl+"story/collectList";
        }else {
            return baseUrl+"story/myStory";
        }
    }

    public static String getUpdateUserInfoUrl() {
        return baseUrl+"admin/updateUserInfo";
    }

    public static String getUpdateUserBackgroundUrl() {
        return baseUrl+"data/updateUserBackground";
    }

    /**
     * Compares text, not a number: only the exact string "0" gives accountBind, while "1", "" or "
     * 0" all give untying. A null status throws NullPointerException.
     */
    public static String getAccountBindUrl(String status) {
        if (status.equals("0")){
            return baseUrl+"admin/accountBind";
        }else {
            return baseUrl+"admin/untying";
        }
    }

    public static String getUpdatePhoneUrl() {
        return baseUrl+"admin/updatePhone";
    }

    /**
     * Only 0 selects followPage; every other value, including negatives, selects fansPage.
     */
    public static String getFollowListUrl(int type) {
        if (type == 0){
            return baseUrl+"follow/followPage";
        }else {
            return baseUrl+"follow/fansPage";
        }
    }

    public static String getCheckNickNameUrl() {
        return baseUrl+"admin/checkNickName";
    }

    public static String getMessageUrl() {
        return baseUrl+"message/message";
    }

    public static String getHotResourceUrl() {
        return baseUrl+"source/hotResource";
    }

    public static String getInterestUrl() {
        return baseUrl+"data/interest";
    }

    public static String getHotWordUrl() {
        return baseUrl+"source/hotWord";
    }

    public static String getServerItemsUrl() {
        return baseUrl+"static/serverItems.html";
    }

    public static String getReleaseUrl() {
        return baseUrl+"story/release";
    }

    public static String getCheckAndroidVersionUrl() {
        return baseUrl+"version/checkAndroidVersion";
    }

    public static String getSaveSuggestUrl() {
        return baseUrl+"suggest/saveSuggest";
    }

    public static String getSetJPushParamsUrl() {
        return baseUrl+"admin/setJPushParams";
    }

    /**
     * storyId is appended exactly as given, without URL encoding, so characters such as & or
     * spaces pass straight into the query string. A null id becomes the text "null".
     */
    public static String getStoryShareUrl(String storyId) {
        return hostUrl+"share/StoryShare.html?storyId="+storyId;
    }

    public static String getLogoUrl() {
        return hostUrl+"logo.png";
    }

    public static String getSaveLogUrl() {
        return baseUrl+"log/saveLog";
    }

    public static String getReadCountUrl() {
        return baseUrl+"story/readCount";
    }

    /**
     * Only 0 gives the story-side type list; any other value gives the source-side type list.
     */
    public static String getStoryOrSourceTypesUrl(int type) {
        if (type == 0){//获取创作类型
            return baseUrl+"story/getStoryTypes";
        }else {//获取素材大类
            return baseUrl+"source/getTypeList";
        }
    }

    public static String getAllMessageCountUrl() {
        return baseUrl+"storyMessage/getAllMessageCount";
    }

    public static String getStoryMessageUrl() {
        return baseUrl+"storyMessage/storyMessage";
    }

    public static String getUpdateReadStatusUrl() {
        return baseUrl+"storyMessage/updateReadStatus";
    }

    public static String getUpdateIsStoryMessageUrl() {
        return baseUrl+"storyMessage/updateIsStoryMessage";
    }

    public static String getDelStoryUrl() {
        return baseUrl+"storyMessage/delStory";
    }

    public static String getUploadVideoPlusUrl() {
        return baseUrl+"story/uploadVideoPlus";
    }

    public static String getFindIndexPlusUrl() {
        return baseUrl+"story/findIndexPlus";
    }

    public static String getNewUploadUrl() {
        return baseUrl+"source/getNewUpload";
    }

    public static String getStoryRankingUrl() {
        return baseUrl+"story/storyRanking";
    }

    public static String getSeriesStoryUrl() {
        return baseUrl+"story/seriesStory";
    }

    public static String getAllSeriesStoryUrl() {
        return baseUrl+"story/allSeriesStory";
    }

    public static String getMoreNewStoryUrl() {
        return baseUrl+"story/moreNewStory";
    }

    public static String getMyFollowInterestedUrl() {
        return baseUrl+"follow/myFollowInterested";
    }

    public static String getMyFollowUserUrl() {
        return baseUrl+"follow/myFollowUser";
    }

    public static String getFlagNotInterestedUrl() {
        return baseUrl+"follow/flagNotInterested";
    }

    public static String getUserAlbumListUrl() {
        return baseUrl+"data/userAlbumList";
    }

    public static String getStoryPlayUrl() {
        return baseUrl+"story/getStoryPlay";
    }

    public static String getUserHistorySeeUrl() {
        return baseUrl+"data/userHistorySee";
    }

    public static String getCreateIndexUrl() {
        return baseUrl+"source/getCreateIndex";
    }

    public static String getBigCategoryTypeUrl() {
        return baseUrl+"source/getBigCategoryType";
    }

    public static String getSaveStoryPlusUrl() {
        return baseUrl+"story/saveStoryPlus";
    }

    public static String getStoryMessageListUrl() {
        return baseUrl+"storyMessage/message";
    }

    /**
     * Fixed absolute address; changing baseUrl or hostUrl does not affect it.
     */
    public static String getAppShareUrl() {
        return "https://a.app.qq.com/o/simple.jsp?pkgname=com.lansalia.huisheng&from=singlemessage";
    }

}
