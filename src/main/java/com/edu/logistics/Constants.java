/*
 * Collects the fixed strings the app uses to talk to its server: host bases, endpoint paths built
 * by appending to URL, request parameter keys, server result codes, order type numbers and the
 * contact index letters. Every endpoint constant is formed from URL, so changing URL moves all of
 * them together. The nested classes only group constants under a readable prefix, such as
 * Constants.Params.PHONENUMBER.
 */
package com.edu.logistics;

/**
 *常量类
 */

public class Constants {

    /**
     * URL is the only base the endpoint constants in this class are built from, so it alone
     * decides which server they reach.
     */
    public static final String URL = "http://www.freight-app.example";
    public static final String R_URL = "http://www.freight-app.example";  //友链的导航

    /**
     * None of the endpoint constants in this class is built from these hosts or from the image
     * hosts below.
     */
    public static final String ALONG = "http://192.168.1.11:8082/huodouOMS";    //我的本地ip地址
    public static final String TEST_URL = "http://192.168.1.13:80/huodouOMS";   //公司共用ip地址
    public static final String REAL_URL = "http://203.0.113.1:8080/huodouOMS"; //公司外网ip地址
    public static final String HUASHENGKE = "http://dev-tunnel.example/huodouOMS";
    public static final String JINCAI = "http://192.168.1.7:8080/huodouOMS";
    public static final String XIAOZHENG = "http://192.168.1.2:8080/huodouOMS";

    public static final String IMG_URL = "http://www.freight-app.example";
    public static final String TEST_IMG_URL = "http://192.168.1.2:8080";   //测试的地址
    public static final String REAL_IMG_URL = "http://203.0.113.1:8080";    //真实的地址


    /**
     * URL is a final String initialised from a literal, so each URL + "..." here is a compile-time
     * constant that the compiler inlines into callers. After changing URL, callers must be
     * recompiled or they keep the old value. Constants ending in "?" expect the caller to append
     * the query string directly.
     */
    public static final String LOGIN_URL = URL + "/app/goodsOwer/login.htm";   //登录


    /**
     * 注册
     */
    public static final String REGISTER_URL = URL + "/app/goodsOwer/register.htm";


    /**
     * 修改信息
     */
    public static final String MODIFY_USERINFO_URL = URL + "/app/goodsOwer/modifyInfo.htm";


    /**
     * 忘记密码
     */
    public static final String FORGOT_URL = URL + "/app/goodsOwer/forgot.htm";


    /**
     * 获取个人信息
     */

    public static final String USERINFO_URL = URL + "/app/goodsOwer/personalCenter.htm";

    /**
     * 更改当前用户的密码
     */

    public static final String MODIFY_PASSWORD_URL = URL + "/app/goodsOwer/updatePwd.htm";

    /**
     * 获取注册验证码
     */

    public static final String INDENTIFY_URL = URL + "/regVCode.json";


    /**
     * 获取验证码
     */

    public static final String FORGOTVCODE_URL = URL + "/forgotVCode.json";

    /**
     * 反馈接口
     */
    public static final String FEEDBACK_URL = URL + "/app/sysFeedback/feedback.htm?";

    /**
     * 发现司机接口
     */
    public static final String NEARCAR_URL = URL + "/app/carLocation/nearCar.htm?";


    /**
     * 生成订单地址
     */
    public static final String ORDER_GET_URL = URL + "/app/mnorder/getOrder.htm?";

    /**
     * 提交订单
     */
    public static final String ADD_URL = URL + "/app/mnorder/add.htm?";

    /**
     * 删除订单
     */
    public static final String ORDER_DELL_URL = URL + "/app/mnorder/remove.htm?";

    /**
     * 确认收货
     */
    public static final String CONFIRM_GOOD_URL = URL + "/app/mnorder/confirm.htm?";

    /**
     * 对比价格国内
     */

    public static final  String  COMPARE_PRICE_NATIOANAL=  URL+"/app/tms/internalLine/mobileInnerLine.htm";

    /**
     * 对比价格国外
     */

    public static  final String  COMPARE_PRICE_INTERNATIONAL= URL+"/app/tms/exportLine/findPageExportLines.htm";
    /**
     * 接口约束
     * 例如接口用到的参数名称为phone，卖家已经定义为phone,那么我们相应的键就应该为phone
     */

    //参数
    public class Params {
        /**
         * These values are the exact parameter names the server reads, so they must be sent as
         * written even where a value differs from its constant name.
         */
        public static final String PHONENUMBER = "phone";
        public static final String SMSVCODE = "smsVCode";
        public static final String USERNICK = "userNick";
        public static final String USERPASSWORD = "userpassword";
        public static final String OWERNAME = "owerName";
        public static final String PWD = "pwd";
        public static final String REPWD = "rePwd";
        public static final String OLDPWD = "oldPwd";
        public static final String PAGE = "page";
        public static final String ROWS = "rows";
        public static final String SCOPE = "scope";
        public static final String PIC = "pic";
        public static final String ISONLINE = "isOnline";
        public static final String FEEDBACKUSEREMAIL = "feedbackUseremail";
        public static final String FEEDBACKCONTENT = "feedbackContent";
        public static final String DEVICEID = "deviceId";
        public static final String DEVICETYPE = "deviceType";
        public static final String CATALOG = "catalog";
        public static final String OS = "os";
        public static final String VERSION = "vesion";
        public static final String LAT = "lat";
        public static final String LON = "lon";


    }

    /**
     * 返回码
     */
    public class ResultStatus {
        /**
         * The codes are Strings, so compare them with equals, for example
         * Constants.ResultStatus.SUCCESS.equals(status), never with ==.
         */
        public static final String SUCCESS= "1";                //正常
        public static final String ERROR_CODE_DEFAULT = "-1";   //异常
        public static final String ERROR_CODE_0 = "0";          //密码或者手机号错误
        public static final String ERROR_CODE_2 = "2";          //信息为空
        public static final String ERROR_CODE_3 = "3";          //验证码错误
        public static final String ERROR_CODE_4 = "4";          //手机号已经注册
        public static final String ERROR_CODE_5 = "5";          //密码错误
        public static final String ERROR_CODE_99 = "99";        //请先登录
        public static final String ERROR_CODE_77 = "77";        //无归属地，无限
        public static final String ERROR_CODE_66 = "66";        //已停运
        public static final String ERROR_CODE_500 = "500";      //服务器异常
        public static final String ERROR_CODE_404 = "404";      //网页找不到
    }

    /**
     * 订单型
     */
    public class OrderType {
        /**
         * DRIVER and the LOGISTICS_ values share one int range from -1 to 4, and each number names
         * exactly one type, so a new type needs a number outside it.
         */
        public static final int DRIVER=0;           //车主
        public static final int LOGISTICS_All = -1;      //全部权限
        public static final int LOGISTICS_NA = 1;        //北美
        public static final int LOGISTICS_IN = 2;        //进口
        public static final int LOGISTICS_DRIVER = 3;     //长途
        public static final int LOGISTICS_GOODS = 4;    //货主
    }

    /**
     * 通讯录右侧的字母索引：#（非字母开头）和 A-Z
     */
    public static final String[] CONTACT_SORT_LETTER = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

}
