/*
 * Turns a comma-separated payment string, taken from a Bundle or passed in directly, into a signed
 * com.sohu.pay OrderInfo. Fields 0 to 5 are the order number, order time, amount, point id,
 * channel id and sign key. applyProduct maps the amount to a product through parallel arrays.
 * signOrder then builds a query-style string from the filled order, appends the sign key and
 * hashes the result with MD5. The sign key passes from the parse methods to signOrder through the
 * signKey field, so it must be set before signing.
 */
package cn.cw.unionsdk.model;

import android.os.Bundle;

import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.Md5Util;

import com.sohu.pay.order.OrderInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PayBillParser {
    private String TAG = PayBillParser.class.getSimpleName();
    /**
     * The four arrays are parallel: the same index picks the amount, payID, name and description,
     * so "30" at index 1 maps to payID "2". Any edit must keep all four aligned and of equal
     * length.
     */
    private String[] amounts = {"6", "30", "128", "328", "648"};
    private String[] payIds = {"1", "2", "3", "4", "5"};
    private String[] names = {"60元宝", "300元宝", "1280元宝", "3280元宝", "6480元宝"};
    private String[] nameDescs = {"兑换60元宝", "兑换300元宝", "兑换1280元宝", "兑换3280元宝",
            "兑换6480元宝"};

    private String smid = "YOUR_SMID";
    /**
     * Written by each parse call just before signOrder reads it; it is null until the first parse.
     */
    private String signKey = null;

    /**
     * Reads the string under "enterPayCenterViewPara". A missing key gives null and the split
     * throws a NullPointerException. Fewer than six comma-separated fields makes the indexing
     * throw ArrayIndexOutOfBoundsException.
     */
    public OrderInfo parseBundle(Bundle bundle) {
        String strCustom = bundle.getString("enterPayCenterViewPara");
        Logger.i(TAG, "strCustom" + strCustom);
        // 获取参数
        String[] strPara = strCustom.split(",");
        Logger.i(TAG, "strPara.length" + strPara.length);
        OrderInfo orderInfo = new OrderInfo();
        // 订单号
        orderInfo.setOrderno(strPara[0]);
        // 订单时间
        orderInfo.setOrdertime(strPara[1]);
        // 应用计费

        applyProduct(orderInfo, strPara[2]);
        // Must be set before signOrder, which reads smid back from the order.
        orderInfo.setSmid(smid);
        // 计费点id
        orderInfo.setPid(strPara[3]);
        // 计费渠道id
        orderInfo.setCid(strPara[4]);
        signKey = strPara[5];
        String mySign = signOrder(orderInfo);
        orderInfo.setSign(mySign);
        return orderInfo;
    }

    /**
     * Runs the same steps as parseBundle on a string the caller supplies, with the same six-field
     * requirement.
     */
    public OrderInfo parseString(String strCustom) {
        Logger.i(TAG, "strCustom" + strCustom);
        // 获取参数
        String[] strPara = strCustom.split(",");
        Logger.i(TAG, "strPara.length" + strPara.length);
        OrderInfo orderInfo = new OrderInfo();
        // 订单号
        orderInfo.setOrderno(strPara[0]);
        // 订单时间
        orderInfo.setOrdertime(strPara[1]);
        // 应用计费

        applyProduct(orderInfo, strPara[2]);
        orderInfo.setSmid(smid);
        // 计费点id
        orderInfo.setPid(strPara[3]);
        // 计费渠道id
        orderInfo.setCid(strPara[4]);
        signKey = strPara[5];
        String mySign = signOrder(orderInfo);
        orderInfo.setSign(mySign);
        return orderInfo;
    }

    /**
     * Matching is exact string equality, so "6.0" or " 6" matches nothing. With no match, payID,
     * name and description are left unset on the order.
     */
    private void applyProduct(OrderInfo orderInfo, String iMoney) {
        for (int i = 0; i < amounts.length; i++) {
            if (iMoney.equals(amounts[i])) {
                orderInfo.setPayID(payIds[i]);
                orderInfo.setName(names[i]);
                orderInfo.setNamedesc(nameDescs[i]);
                break;
            }
        }
    }

    /**
     * Concatenates the fields in a fixed order, for example
     * "smid=YOUR_SMID&cid=C&pid=P&payID=1&orderno=N&ordertime=T&name=..&namedesc=..&KEY", and
     * hashes it. Reordering or renaming the parts changes the signature.
     */
    private String signOrder(OrderInfo orderInfo) {
        StringBuilder sb = new StringBuilder();
        String cpid = orderInfo.getSmid();
        sb.append("smid=");
        sb.append(cpid);

        String cpcid = orderInfo.getCid();
        sb.append("&cid=");
        sb.append(cpcid);

        String cppid = orderInfo.getPid();
        sb.append("&pid=");
        sb.append(cppid);

        String payID = orderInfo.getPayID();
        sb.append("&payID=");
        sb.append(payID);

        String orderno = orderInfo.getOrderno();
        sb.append("&orderno=");
        sb.append(orderno);

        String ordertime = orderInfo.getOrdertime();
        sb.append("&ordertime=");
        sb.append(ordertime);
        try {

            String name = orderInfo.getName();
            sb.append("&name=");
            // Name and description are URL-decoded before signing; a null or empty value leaves
            // just "&name=" or "&namedesc=".
            if (name != null && name.length() > 0) {
                sb.append(URLDecoder.decode(name, "utf-8"));
            }

            String namedesc = orderInfo.getNamedesc();
            sb.append("&namedesc=");
            if (namedesc != null && namedesc.length() > 0) {
                sb.append(URLDecoder.decode(namedesc, "utf-8"));
            }

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        sb.append("&");
        sb.append(signKey);
        String mysign = Md5Util.toMD5(sb.toString());
        return mysign;
    }

}
