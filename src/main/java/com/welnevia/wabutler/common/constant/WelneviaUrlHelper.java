/*
 * Holds three root addresses in static fields and builds endpoint strings by appending fixed paths
 * to them. The roots must be set through the setters before any builder runs, since nothing here
 * gives them a value and Java concatenation turns a null root into the text "null". Paths added to
 * webUrl start with "/", while paths added to welneviaUrl and youshaaRootUrl start without one, so
 * each root follows its own trailing-slash rule. Builders whose result ends in "/", such as the
 * share and detail URLs, expect the caller to append an id.
 */
package com.welnevia.wabutler.common.constant;

/**
 * 拼接Url工具类
 */
public class WelneviaUrlHelper {

    /**
     * Public and static, so any code can read or replace it directly as well as through the
     * accessors; the last write wins for every later builder call.
     */
    public static String welneviaUrl;
    public static String webUrl;
    public static String youshaaRootUrl;

    /**
     * Paths appended to webUrl begin with "/", so a root ending in "/" would produce "//web/..."
     * in every derived URL.
     */
    public static String getWebUrl() {
        return webUrl;
    }

    public static void setWebUrl(String webUrl) {
        WelneviaUrlHelper.webUrl = webUrl;
    }

    /**
     * Paths appended to welneviaUrl carry no leading slash, so this root must end with "/" or the
     * host and path run together.
     */
    public static String getWelneviaUrl() {
        return welneviaUrl;
    }

    public static void setWelneviaUrl(String welneviaUrl) {
        WelneviaUrlHelper.welneviaUrl = welneviaUrl;
    }

    /**
     * Like welneviaUrl, this root must end with "/" because the appended paths start without one.
     */
    public static String getYoushaaRootUrl() {
        return youshaaRootUrl;
    }

    public static void setYoushaaRootUrl(String youshaaRootUrl) {
        WelneviaUrlHelper.youshaaRootUrl = youshaaRootUrl;
    }

    public static String getMenuManagerUrl() {
        return getWebUrl() + "/web/functionmenu/index.json";
    }

    public static String getEditWebUrl() {
        return getWelneviaUrl() + "mobile/sites";
    }

    /**
     * Ends at "good_id/", so the result is only a prefix and the caller appends the goods id, e.g.
     * root + "coupon/detail/good_id/" + id.
     */
    public static String getCouponShareUrl(){
        return getYoushaaRootUrl() + "coupon/detail/good_id/";
    }

    public static String getCardShareUrl(){
        return getYoushaaRootUrl() + "card/detail/good_id/";
    }

    public static String getTicketShareUrl(){
        return getYoushaaRootUrl() + "ticket/detail/good_id/";
    }

    public static String getTicketCouponUrl(){
        // Ends at "shop_id/"; the caller appends a shop id rather than a goods id.
        return getYoushaaRootUrl() + "MyCoupon/choosetopay/shop_id/";
    }

    public static String getStoreCardUrl(){
        return getYoushaaRootUrl() + "MyCard/detail/shop_id/";
    }

    public static String getOtherCardURL(){
        return getYoushaaRootUrl() + "MyCard/detail/good_id/";
    }

    public static String getMenuManager_OrderUrl() {
        return getWebUrl() + "/web/orderManage/index.json";
    }

    public static String getMenuManager_DataUrl() {
        return getWebUrl() + "/web/dataSta/index.json";
    }

    public static String getMenuManager_SettingUrl() {
        return getWebUrl() + "/web/set/index.json";
    }

    public static String getMenuManager_PrintRecordUrl() {
        return getWebUrl() + "/web/printLog/index.json";
    }

    /**
     * Yields the same path as getMessageRecordUrl.
     */
    public static String getMenuManager_MsgRecordUrl() {
        return getWebUrl() + "/web/messageList/index.json";
    }

    public static String getMarketAssistantUrl(){
        // The activity id is appended by the caller after the trailing slash.
        return getYoushaaRootUrl() + "share/detail/activity_id/";
    }

    public static String getShopPromotionUrl(){
        return getYoushaaRootUrl() + "shopActivity/wabutlerlogin/";
    }

    public static String getHouseKeeperReportUrl(){
        return getWebUrl() + "/web/ht/butlerReport/index.json";
    }
    public static String getHouseKeeperFunctionUrl(){
        return getWebUrl() + "/web/ht/butlerFunction/index.json";
    }
    public static String getAssistantListUrl(){
        return getWebUrl() + "/web/ht/staff/index.json";
    }
    public static String getRoleListUrl(){
        return getWebUrl() + "/web/ht/role/index.json";
    }
    public static String getVipManagerUrl(){
        return getWebUrl() + "/web/ht/butlerMemberManage/index.json";
    }
    public static String getPaySuccessUrl(){
        return getWebUrl() + "/web/ht/butlerFunction/buyFunctionOrderTransit.json";
    }
    public static String getLoginUrl() {
        return getWebUrl() + "/web/login.json";
    }

    public static String getDigitalScanUrl(){
        return getWebUrl() + "/web/functionmenu/scan.json";
    }

    public static String getUserGoodsListUrl(){
        return getWebUrl() + "/web/ht/userGoodsList/index.json";
    }

    public static String getUseCardUrl(){
        return getWebUrl() + "/web/ht/useCard.json";
    }

    public static String getDigitalMsgTableUrl(){
        return getWebUrl() + "/web/t/orderList.json";
    }

    public static String getDigitalMsgConfirmOrderUrl(){
        return getWebUrl() + "/web/checkout/costomerConfirmOrder.json";
    }

    public static String getMoneyManagerUrl(){
        return getWebUrl() + "/web/ht/butlerRaiseMoney/moneyManage.json";
    }

    public static String getUserListUrl(){
        return getWebUrl() + "/web/ht/butlerMemberList.json";
    }

    public static String getWechatPosterUrl(){
        // Built on welneviaUrl, not webUrl, so it follows that root's no-leading-slash rule.
        return getWelneviaUrl() + "poster/login/";
    }
    public static String getChangePWUrl(){
        return getWebUrl() + "/web/cardPayword/changePayword.json";
    }
    public static String getmultipleStatisticsUrl() {
        return getWebUrl()+"/web/ht/multipleStatistics/index.json";
    }
    public static String getMessageRecordUrl(){
        return getWebUrl()+"/web/messageList/index.json";
    }

}
