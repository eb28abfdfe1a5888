/*
 * Holds a fixed set of endpoint addresses as public static strings, all rooted at one hard-coded
 * https host and port. URL_COMM and URL_ALIPAY_TOP are the two bases that most constants append a
 * path to, and the pages plus two outside-service entries are written out whole. Unlike HttpURL,
 * nothing here reads a system property, so the addresses are the same on every run and change only
 * when the literals are edited.
 */
package com.az.flyelblock.url;

/**
 * Only static fields, initialized in declaration order when the class is first used. Derived
 * fields concatenate URL_COMM or URL_ALIPAY_TOP at that moment, so reassigning a base later leaves
 * every derived string pointing at the old host. None of the fields are final.
 */
public class HttpURL2 {
		
	/**
	 * The host and port appear as a literal in eight places: the five lines at the top, plus
	 * URL_GETAGREEMENT, URL_RECHARGEDEAL and URL_USERDEAL. Moving the server means editing all
	 * eight, because only the /api/ constants and the two Alipay notify paths follow the bases.
	 * URL_GETCLOUDSDATA and URL_CHECKREALNAME point at other hosts over plain http and stay as
	 * they are.
	 */
	public static String URL_COMM = "https://203.0.113.10:1013/api/";
	/**
	 * Server root without /api/. Only URL_ALIPAY and URL_ALIPAYD are built on it, so those notify
	 * paths sit beside the api prefix rather than under it.
	 */
	public static String URL_ALIPAY_TOP = "https://203.0.113.10:1013/";
	/**
	 * Ends with an empty tel value, so the caller appends it; nothing here encodes it.
	 */
	public static String URL_H5FEEDBACK = "https://203.0.113.10:1013/index.php?m=mobile&c=board&a=index&tel=";//H5反馈
	
	/**
	 * A login page at the server root whose file name differs from the login page in HttpURL, so
	 * switching a caller between the two classes changes which page loads.
	 */
	public static String URL_GOTOHTML5LOGIN = "https://203.0.113.10:1013/9M_login.html";
	/**
	 * Same page path as URL_GOTOHTML5RULE in HttpURL, but pinned to this host. URL_GETKMACTIVITY
	 * below carries a fixed rows=500 and page=1 query, so extra parameters must start with an
	 * ampersand. Some constants share a path, such as URL_REGISTER with URL_CHECKCODE, and
	 * URL_USINGBIKE with URL_GETRECORDINFO.
	 */
	public static String URL_GOTOHTML5RULE = "https://203.0.113.10:1013/Integral.html";//H5积分
	
	
	/**获取验证码*/
	public static String URL_GETCODE = URL_COMM+"sms/SendSmsMsg";
	/**判断显示广告*/
	public static String URL_GETSHOWAD = URL_COMM+"Advertisement/GetIsShow";
	/**获取一图广告内容*/
	public static String URL_GETSHOWADONE = URL_COMM+"Advertisement/QueryHomeAdvertisePage";
	/**获取两图广告*/
	public static String URL_GETSHOWADTWO = URL_COMM+"Advertisement/QueryAdvertisePage";
	/**获取坏车打开锁回调*/
	public static String URL_GETBIKECALLBACK = URL_COMM+"OutstandingFee/GetOutstandingFee";
	/**上传坏车数据*/
	public static String URL_PUTBADBIKEDATA = URL_COMM+"ridingrecord/SetOutstandingFee";
	/**注册*/
	public static String URL_REGISTER = URL_COMM+"accounts/CheckVerifyCode";	
	/**体现*/
	public static String URL_WITHDRAW = URL_COMM+"accounts/UserCash";
	/**查询体现*/
	public static String URL_QUERYWITHDRAW = URL_COMM+"accounts/QueryUserCash";
	/**锁*/
	public static String URL_LOCK = URL_COMM+"locks";
	/**检查锁开套状态*/
	public static String URL_CHECKLOCK = URL_COMM+"locks/CheckLockStatus";
	/**登录接口*/
	public static String URL_LOGIN = URL_COMM+"accounts/LoginUser";
	/**获取条款*/
	public static String URL_GETAGREEMENT = "https://203.0.113.10:1013/UserAgree.html";
	/**用户协议*/
	public static String URL_AGREEMENT = URL_COMM+"otherinfos/HyAgreement";
	/**重置密码*/
	public static String URL_RESETPWD = URL_COMM+"accounts/ResetPassword";
	/**忘记密码*/
	public static String URL_CHECKCODE = URL_COMM+"accounts/CheckVerifyCode";
	/**获取用户数据*/
	public static String URL_USERDATA = URL_COMM+"accounts/GetUserInfo";
	/**骑行记录*/
	public static String URL_QUERYCYCLING = URL_COMM+"ridingrecord/QueryRidingInfo";
	/**收支记录*/
	public static String URL_QUERYEXPENSE =URL_COMM + "accounts/QueryConsumerInfo";
	/**上传骑行数据*/
	public static String URL_UPDATACYCLING = URL_COMM+"ridingrecord/SaveRidingInfo";
	/**更改用户电话*/
	public static String URL_CHANGETEL = URL_COMM+"accounts/ChangeMobileTel";
	/**综合反馈*/
	public static String URL_FEEDBACK = URL_COMM+"accounts/SubmitUserFeedback";
	/**支付宝充值*/
	public static String URL_ALIPAY = URL_ALIPAY_TOP+"AlipayPayNotify/AlipayCallback";
	/**支付宝缴纳押金*/
	public static String URL_ALIPAYD = URL_ALIPAY_TOP+"AlipayPayNotify/DepositAlipayNoticeHandle";
	/**微信缴纳押金*/
	public static String URL_WXPAYD = URL_COMM+"payments/WxConfirmPay";
	/**微信缴纳押金比例*/
	public static String URL_WXCASHPAYD = URL_COMM+"payments/DepositWxConfirmPay";
	/**上传头像*/
	public static String URL_ICON = URL_COMM+"UploadFile/UploadImg";
	/**获取头像*/
	public static String URL_GETICON = URL_COMM+"UploadFile/GetImg";
	/**预约车辆*/
	public static String URL_ORDERBIKE = URL_COMM+"Bespeak/InsertBespeak";
	/**取消预约车辆*/
	public static String URL_CANCELORDERBIKE = URL_COMM+"Bespeak/UpdateBespeak";
	/**获取是否有预约车辆*/
	public static String URL_GetORDERBIKEB = URL_COMM+"Bespeak/QueryBespeakNow";
	/**记录设备ID*/
	public static String URL_JPUSH_LOGIN = URL_COMM+"JpushUser/InsertJpushUser";
	/**响铃*/
	public static String URL_RING = URL_COMM+"locks/Sound";
	/**关锁*/
	public static String URL_CLOSELOCK = URL_COMM+"locks/Unlock";
	/**获取行程时间*/
	public static String URL_USINGBIKE = URL_COMM+"ridingrecord/QueryRidingInfoNow";
	/**骑行超时*/
	public static String URL_OVERTIMEBIKE = URL_COMM+"ridingrecord/ModifyStopTime";
	/**查看轨迹*/
	public static String URL_MYWAY = URL_COMM+"ridingrecord/GetRidingGps";
	/**退出登录注销推送*/
	public static String URL_CANCELJP = URL_COMM+"JpushUser/DeleteJpushUser";
	/**上传关锁位置*/
	public static String URL_UPCLOSEADDRESS = URL_COMM+"locks/UploadAddress";
	/**图片形式反馈意见*/
	public static String URL_UPBACK = URL_COMM+"UploadFile/SubmitUserFeedback";
	
	/**退押金时的查看*/
	public static String URL_DEPOSITLOOK = URL_COMM+"Refund/RetreatDeposit";
	/**退押金时的确定*/
	public static String URL_DEPOSITBACK = URL_COMM+"Refund/RefundDeposit";
	/**获取押金标准*/
	public static String URL_GETCUSTOMDEPOSIT = URL_COMM+"accounts/GetRulesDeposit";
	/**获取租车标准*/
	public static String URL_GETCUSTOMSTANDARD = URL_COMM+"accounts/GetFreightBasis";
	/**查询用户是否实名认证接口*/
	public static String URL_REALNAME2 = URL_COMM+"accounts/CheckRealName";
	/**查询用户是否有信用数据*/
	public static String URL_GETXINYONG = URL_COMM+"CreditScoreInfo/GetCreditInfo";	
	/**获取邀请记录*/
	public static String URL_GETINVITEDATA = URL_COMM+"InvitedUsers/GetInviterUsers";
	/**我的轨迹*/
	public static String URL_GETMYMAPDATA = URL_COMM+"GpsInfo/GetGpsInfo";
	/**获取关于我们*/
	public static String URL_GETCOMPANYDATA = URL_COMM+"aboutus/GetAboutUs";		
	
	/**高德云图周边检索*/
	public static String URL_GETCLOUDSDATA = "http://yuntuapi.amap.com/datasearch/around?";

	/**检查实名认证*/
	public static String URL_CHECKREALNAME = "http://api.chinadatapay.com/communication/personal/1859?key=YOUR_API_KEY";
	
	/**查询活动接口*/
	public static String URL_GETKMACTIVITY = URL_COMM+"ActivePage/QueryActivePage?rows=500&page=1";
	/**获取实时骑行记录*/
	public static String URL_GETRECORDINFO = URL_COMM+"ridingrecord/QueryRidingInfoNow";	
	/**检查更新*/
	public static String URL_UPDATE = URL_COMM+"application/GetAppInfo";
	/**充值提现协议*/
	public static String URL_RECHARGEDEAL = "https://203.0.113.10:1013/userchange.html";
	/**用户服务协议*/
	public static String URL_USERDEAL = "https://203.0.113.10:1013/UserProtocol.html";	
	/**计费标准*/
	public static String URL_CHARGING = URL_COMM+"accounts/GetFreightBasisDeviceNo";	
	 /**获取获围栏数据接口*/
    public static String URL_GETFENCE =URL_COMM+"EleFence/GetEleFence";
    /**判断停车规定位置接口*/
    public static String URL_FENCEPOINT=URL_COMM+"EleFence/CheckEleFencePoint";
    
    
    /**获取规定租车*/
    public static String URL_FreightBasis=URL_COMM+"ActivePage/QueryNotice";
    /***获取附近停车点*/
    public static String URL_GETPARK = URL_COMM+"EleFence/AroundPark";
    /**用户数据测试接口*/
    public static String URL_upbalance = URL_COMM+"accounts/TestUserData";
    
    
    /**获取会员列表*/
    public static String URL_GETMEMBERLIST = URL_COMM+"accounts/LookUpVipList";
    /**微信购买会员*/
    public static String URL_WXBUYMEMBER = URL_COMM+"payments/MemberWxNotifyUrl";
    /**获取活动数据*/
    public static String URL_GETACTIVEPAGE = URL_COMM+"ActivePage/QueryActivePage";
    /**获取消息数据*/
    public static String URL_GETMessage = URL_COMM+"ActivePage/QueryMessage";
    
    /**获取广告*/
    public static String URL_GETADVERTISE = URL_COMM+"Advertisement/QueryHomeAdvertisePage";
    /**获取卡券*/
    public static String URL_GETCOUPONDATA = URL_COMM+"Coupon/GetCouponInfo";
    /**礼券*/
    public static String URL_GIFTVOUCHER = URL_COMM+"Coupon/GetCouponInfoBusiness";
    /**余额退款*/
    public static String URL_RefundBalance = URL_COMM+"Refund/RefundBalance";
    /**余额退款以外的退款*/
    public static String URL_RefundBalanceRefundReason	= URL_COMM+"Refund/RefundBalanceRefundReason";
    
    /**判断是否自定义*/
    public static String URL_GETCosmetics	= URL_COMM+"Cosmetics/UserCosmeticsCheck";
    /**获取自定义*/
    public static String URL_UserCosmetics	= URL_COMM+"Cosmetics/UserCosmetics";
    /**获取车辆自定义*/
    public static String URL_ifCosmetics	= URL_COMM+"Cosmetics/GetCosmetics";
    /**判断当前车辆是否自定义*/
    public static String URL_UserCosmeticsCheck	= URL_COMM+"Cosmetics/UserCosmeticsCheck2";
    /**获取设备信息*/
    public static String GET_BLUE	= URL_COMM+"EquipmentAccount/GetInfo";	
    /**退款原因*/
    public static String GET_Refund	= URL_COMM+"Refund/getRefundReason";
    /**获取个人签名*/
    public static String GET_SaveMessage	= URL_COMM+"accounts/SaveMessage";
    /**获取充值活动*/
    public static String Get_ChargeAccount	= URL_COMM+"ChargeActivity/GetChargeAccount";
    /**上传意见*/
    public static String SaveUserSuggest	= URL_COMM+"UserFeedBack/SaveUserSuggest";
    /**临时停车*/
    public static String TempParking	= URL_COMM+"locks/TempParking";
    /**租车查询停车时是否联网*/
    public static String TempParkingOnlock	= URL_COMM+"locks/TempParkingOnlock";
    /**余额申请退款*/
    public static String RefundBalanceApply	= URL_COMM+"Refund/RefundBalanceApply";
    /**余申请退款查询*/
    public static String RefundBalanceApplyState	= URL_COMM+"Refund/RefundBalanceApplyState";
    /**余额退款申请撤回*/
    public static String RefundBalanceApplyRevoke	= URL_COMM+"Refund/RefundBalanceApplyRevoke";
    /**获取押金来源*/
    public static String QueryOutlayInfo	= URL_COMM+"accounts/QueryOutlayInfo";
    
    
}
