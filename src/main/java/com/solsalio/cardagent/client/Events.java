/*
 * Holders that carry server replies and a few client-side values, each wrapping a RetVal whose
 * Code, Msg, Toast and Val fields describe one result. EventRet pairs a single value with an
 * action string that lets a receiver tell replies apart. BaseList wraps a paged Pager reply and
 * derives paging state from its index and page count. Most subclasses only fix the type parameter
 * or supply a default action. ChangeCityEvent, PayCode, EventLocation and EventShopOptions stand
 * alone. Code 0 is the success code throughout, and a null reply falls back to a fixed error
 * message or to false, 0 or null.
 */
package com.solsalio.cardagent.client;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.solsalio.cardagent.api.OrderApi;
import com.solsalio.cardagent.bean.Bean;
import com.solsalio.cardagent.bean.BuyOrder;
import com.solsalio.cardagent.bean.CardPackageConsumeRecord;
import com.solsalio.cardagent.bean.FilterOptions;
import com.solsalio.cardagent.bean.Img;
import com.solsalio.cardagent.bean.MyCard;
import com.solsalio.cardagent.bean.MyCardPackage;
import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.bean.OrderPay;
import com.solsalio.cardagent.bean.Pager;
import com.solsalio.cardagent.bean.PaymentOrder;
import com.solsalio.cardagent.bean.Product;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.bean.Shop;
import com.solsalio.cardagent.bean.User;

import java.util.Collection;
import java.util.List;

public class Events {

    /**
     * 城市切换
     */
    public static class ChangeCityEvent {
        /**
         * Package-private and set only by the constructor; no null check is made.
         */
        Application.MyLoc mLoc;
        public ChangeCityEvent(Application.MyLoc loc){
            mLoc = loc;
        }

        public Application.MyLoc getValue() {
            return mLoc;
        }
    }

    public static class PayCode {
        public String payCode;
        public PayCode(String code){
            payCode = code;
        }
    }

    /**
     * The action is compared with verifyAction, so receivers that share this type can filter by
     * it.
     */
    public static class EventRet<T> {

        public String action;
        public RetVal<T> retVal;

        public EventRet(String action, RetVal<T> retVal) {
            this.action = action;
            this.retVal = retVal;
        }

        /**
         * Checks only the code, not Val, so a successful reply can still carry a null value.
         */
        public boolean isSuccess() {
            return retVal != null && retVal.Code == 0;
        }

        public RetVal<T> getRetVal() {
            return retVal;
        }

        @Override
        public String toString() {
            return action + " : " + retVal;
        }

        @SuppressWarnings("unused")
        public boolean verifyAction(String action) {
            // Case-insensitive, so "CA:ACTION_LOGIN" matches "ca:action_login". Subclasses built
            // with "" match only an empty action.
            return this.action.equalsIgnoreCase(action);
        }

        public String getMessage() {
            // A null reply gives the fixed fallback text; otherwise Msg is returned as is, which
            // may itself be null.
            return retVal != null ? retVal.Msg : "接口异常";
        }

        public String getToast(){
            // Prefers Toast and falls back to Msg when Toast is null or empty. For example, Toast
            // "" and Msg "ok" give "ok". With no reply at all it gives "", not the fallback text
            // that getMessage uses.
            return retVal != null ? TextUtils.isEmpty(retVal.Toast) ? retVal.Msg : retVal.Toast : "";
        }

        public T getValue() {
            // Returns Val without checking retVal or Code, so read isSuccess first.
            return retVal.Val;
        }
    }

    //基础列表
    @SuppressWarnings("unused")
    public static class BaseList<T extends Bean> {

        /**
         * The Pager inside Val holds the current page index, the page count, the total size and
         * the rows of this page.
         */
        public RetVal<Pager<T>> retVal;

        public BaseList(RetVal<Pager<T>> retVal) {
            this.retVal = retVal;
        }

        public RetVal<Pager<T>> getRetVal() {
            return retVal;
        }

        public boolean hasNext() {
            // Another page exists while the current index is below the page count. For example,
            // index 2 of 5 gives true and 5 of 5 gives false. A null reply or pager gives false,
            // and Code is not checked here.
            return retVal != null && retVal.Val != null ? retVal.Val.getIndex() < retVal.Val.getTotalPage() : false;
        }

        public boolean isRefresh() {
            // True only for a successful reply whose index is 0 or 1, so both values count as the
            // first page.
            return isSuccess() && retVal.Val.getIndex() <= 1;
        }

        public Collection<T> getResult() {
            // A failed reply gives null, not an empty collection.
            return isSuccess() ? retVal.Val.getResult() : null;
        }

        public int getTotalSize() {
            return isSuccess() ? retVal.Val.getTotalSize() : 0;
        }

        public int getTotalPage(){
            return isSuccess() ? retVal.Val.getTotalPage() : 0;
        }

        public String getMessage() {
            return retVal != null ? retVal.Msg : "接口异常";
        }

        public boolean isSuccess() {
            // Stricter than EventRet.isSuccess because it also requires Val, so the getters above
            // can read the pager safely once this passes.
            return retVal != null && retVal.Code == 0 && retVal.Val != null;
        }
    }

    //退出登录
    public static class EventSignOut extends EventRet<Object> {

        public EventSignOut(String action, RetVal<Object> retVal) {
            super(action, retVal);
        }

    }

    //位置信息
    public static class EventLocation {

        private BDLocation bdLocation;

        public EventLocation(BDLocation location) {
            bdLocation = location;
        }

        public boolean isSuccess() {
            return bdLocation != null;
        }

        public BDLocation getValue() {
            return bdLocation;
        }

    }

    //附近门店列表
    public static class EventNearbyList extends BaseList<Shop> {

        /**
         * Defaults to true. Only the two-argument constructor can clear it.
         */
        public boolean isNearbyShop = true;

        public EventNearbyList(RetVal<Pager<Shop>> retVal) {
            super(retVal);
        }

        public EventNearbyList(RetVal<Pager<Shop>> retVal, boolean isNearbyShop){
            super(retVal);
            this.isNearbyShop = isNearbyShop;
        }

    }

    // 门店图库
    public static class EventShopGallery extends EventRet<List<Img>> {

        public EventShopGallery(RetVal<List<Img>> retVal) {
            // Supplies a fixed default action for callers that do not pass one.
            super("ca:action_shop_gallery", retVal);
        }

        public EventShopGallery(String action, RetVal<List<Img>> retVal) {
            super(action, retVal);
        }

    }

    //门店列表
    public static class EventShopList extends BaseList<Shop> {

        public EventShopList(RetVal<Pager<Shop>> retVal) {
            super(retVal);
        }

    }

    //门店分店信息列表
    public static class EventShopBranchList extends BaseList<Shop> {

        public EventShopBranchList(RetVal<Pager<Shop>> retVal) {
            super(retVal);
        }

    }

    //门店信息
    public static class EventShopDetail extends EventRet<Shop> {

        public EventShopDetail(String action, RetVal<Shop> retVal) {
            super(action, retVal);
        }

    }

    //商品列表
    public static class EventProductList extends BaseList<Product> {

        public EventProductList(RetVal<Pager<Product>> retVal) {
            super(retVal);
        }

    }

    public static class EventFreeCardList extends BaseList<Product> {

        public EventFreeCardList(RetVal<Pager<Product>> retVal){
            super(retVal);
        }
    }

    //登录
    public static class EventLogin extends EventRet<User> {

        public EventLogin(RetVal<User> retVal) {
            super("ca:action_login", retVal);
        }

        public EventLogin(String action, RetVal<User> retVal) {
            super(action, retVal);
        }
    }

    //发送短信
    public static class EventSendSms extends EventRet<String> {

        public EventSendSms(String action, RetVal<String> retVal) {
            super(action, retVal);
        }

    }

    //设置支付密码
    public static class EventSetPayPassword extends EventRet<Object> {

        public EventSetPayPassword(String action, RetVal<Object> retVal) {
            super(action, retVal);
        }

    }

    //购买订单返回值
    public static class EventBuyRet extends EventRet<BuyOrder> {

        public EventBuyRet(String action, RetVal<BuyOrder> retVal) {
            super(action, retVal);
        }

    }
    //充值返回值
    public static class EventCardCharge extends EventRet<OrderPay> {

        public EventCardCharge(String action, RetVal<OrderPay> retVal) {
            super(action, retVal);
        }

    }

    //支付通知消息
    public static class EventOrderPay extends EventRet<OrderPay> {

        public EventOrderPay(String action, RetVal<OrderPay> retVal) {
            super(action, retVal);
        }

    }

    //充值通过编号验证商户信息
    public static class EventMerchantByCode extends EventRet<Shop> {

        public EventMerchantByCode(RetVal<Shop> retVal) {
            // Delegates with an empty action, so verifyAction matches only "".
            this("", retVal);
        }

        public EventMerchantByCode(String action, RetVal<Shop> retVal) {
            super(action, retVal);
        }
    }

    //门店筛选条件
    public static class EventShopOptions {
        RetVal<FilterOptions.Options> retValOptions;

        public EventShopOptions(RetVal<FilterOptions.Options> retValOptions) {
            this.retValOptions = retValOptions;
        }

        public boolean isSuccess() {
            // Uses the same rule as BaseList: code 0 and a non-null value are both required before
            // getOptions returns anything but null.
            return retValOptions != null && retValOptions.Code == 0 && retValOptions.Val != null;
        }

        public FilterOptions.Options getOptions() {
            return isSuccess() ? retValOptions.Val : null;
        }

        public String getMessage() {
            return retValOptions != null ? retValOptions.Msg : "接口异常";
        }
    }

    //找回密码
    public static class EventFindPwd extends EventRet<Object>{

        public EventFindPwd(RetVal<Object> retVal) {
            // Built with an empty action, so this event cannot be told apart by verifyAction from
            // other events that also use "".
            super("", retVal);
        }
    }

    //我的钱包
    public static class EventMyCardList extends BaseList<MyCard> {

        public EventMyCardList(RetVal<Pager<MyCard>> retVal) {
            super(retVal);
        }
    }

    //我的礼包
    public static class EventMyCardPackageList extends BaseList<MyCardPackage> {

        public EventMyCardPackageList(RetVal<Pager<MyCardPackage>> retVal) {
            super(retVal);
        }
    }

    //消费记录
    public static class EventMyConsumeRecord extends BaseList<CardPackageConsumeRecord> {

        public EventMyConsumeRecord(RetVal<Pager<CardPackageConsumeRecord>> retVal){
            super(retVal);
        }

        @Override
        public int getTotalSize() {
            // Sums ConsumeCount over the records of the current page instead of using the server's
            // total. For example, counts 2 and 3 give 5. A failed reply gives 0, as in the base.
            int num = 0;
            if (!isSuccess()) return num;
            // getResult is non-null here because isSuccess passed just above.
            for (CardPackageConsumeRecord item : getResult()) {
                num += item.ConsumeCount;
            }
            return num;
        }
    }

    //我的订单列表
    public static class EventMyOrderList extends BaseList<MyOrder> {

        public EventMyOrderList(RetVal<Pager<MyOrder>> retVal) {
            super(retVal);
        }
    }

    //删除我的订单
    public static class EventDelMyOrder extends EventRet<Object> {

        public  EventDelMyOrder(RetVal<Object> retVal) {
            super("", retVal);
        }
    }

    //支付订单
    public static class EventPaymentOrder extends EventRet<PaymentOrder> {

        public EventPaymentOrder(RetVal<PaymentOrder> retVal) {
            // The one-argument form tags the reply with a fixed action; the two-argument form lets
            // the caller pick.
            super("PaymentOrderEvent", retVal);
        }

        public EventPaymentOrder(String action, RetVal<PaymentOrder> retVal){
            super(action, retVal);
        }
    }

    //订单详情
    public static class EventOrderDetail extends EventRet<OrderApi.OrderDetail> {

        public EventOrderDetail(RetVal<OrderApi.OrderDetail> retVal) {
            super("ca:action_order_detail", retVal);
        }

        public EventOrderDetail(String action, RetVal<OrderApi.OrderDetail> retVal) {
            super(action, retVal);
        }
    }
}
