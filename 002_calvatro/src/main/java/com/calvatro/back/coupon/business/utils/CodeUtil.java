/*
 * Static generators for coupon codes, gift-card numbers, random codes of a chosen length and
 * batches of recommend codes, plus a parser from a delimited string to Long ids. Randomness comes
 * from UUID.randomUUID or from a new SecureRandom per code. Both batch methods remember the values
 * they have produced and retry on a collision, so each batch holds distinct entries.
 */
package com.calvatro.back.coupon.business.utils;

import com.calvatro.basics.mkt.utils.MD5;
import com.calvatro.common.utils.string.StringUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class CodeUtil {

    private static String[] mixedChars = new String[]{"v","k","K","m","o","n","7","e","C","Z","t","P","F","1","6","M","c","f","G","R","j","Y","4","W","8","5","q","V","T","z","g","r","y","J","S","0","E","2","i","w","d","a","u","x","Q","X","N","L","H","h","p","s","9","b","U","A","D","B","3"};

    /**
     * 由随机UUID的MD5生成券码
     */
    public static String generateCouponCode(){
        String uid = UUID.randomUUID().toString().replace("-", "");
        String u1 = MD5.code(uid,16);

        return u1;
    }

    // 将以splitChar分隔的字符串转换为id列表，跳过空项
    public static List<Long> convertToList(String limitRefs, String splitChar){

        List<Long> ids=new ArrayList<>();
        // split takes splitChar as a regular expression, so '|' or '.' must be escaped. Empty
        // pieces are skipped, so ',1,,2' gives 1 and 2; a non-numeric piece throws
        // NumberFormatException.
        String[] idStrArr = limitRefs.split(splitChar);
        for (String idStr:idStrArr){
            if(!idStr.isEmpty()){
                ids.add(new Long(idStr));
            }
        }

        return ids;
    }

    /**
     * @explain 生成32位支付密码（去掉横线的随机UUID）
     */
    public static String generate16Pwd(){

        return UUID.randomUUID().toString().replace("-","");
    }

    /**
     * @explain 生成礼品卡卡号
     */
    public static String generateGiftcardNo(){
        // Takes the first 20 hex characters of a dashless UUID and uppercases them, so only 0-9
        // and A-F appear.
        String uid = UUID.randomUUID().toString().replace("-", "").substring(0,20).toUpperCase();

        return uid;
    }

    private static String generateCooperationCode(int length,String prefix,String postfix) {
        StringBuffer sb = new StringBuffer();

        if(!StringUtil.isBlank(prefix)){
            sb.append(prefix);
        }

        Random random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            // Each position is a coin flip between a lowercase letter (97 is 'a', plus 0-25) and
            // one digit 0-9, so the random part is exactly length characters long.
            int charOrNum = random.nextInt(2) % 2 == 0 ? 0 : 1;
            if (charOrNum == 0) { // 小写字母
                sb.append((char) (97  + random.nextInt(26)));
            } else if (charOrNum == 1) { // 数字
                sb.append(random.nextInt(10));
            }
        }

        if(!StringUtil.isBlank(postfix)){
            sb.append(postfix);
        }
        return sb.toString();
    }

    /**
     * 批量生成指定位数的随机码，可带前缀后缀，且不与已有码重复
     * @param length 随机位数
     * @param num 批量个数
     */
    public static List<String> generateCooperationCodes(int length,int num,String prefix,String postfix,Set<String> existsCode) {
        List<String> results=new ArrayList<>();
        if(existsCode==null){
            existsCode=new HashSet<>();
        }
        // On a collision j is stepped back and another code is drawn, so exactly num new codes are
        // returned; a caller-supplied existsCode is filled in place. num must not exceed the
        // unused combinations, or the loop keeps retrying.
        for (int j=0; j<num;j++){
            String val = generateCooperationCode(length,prefix,postfix);
            if(existsCode.contains(val)){
                j--;
            }else{
                existsCode.add(val);
                results.add(val);
            }
        }
        return results;
    }

    public static void main(String[] args) {
        Set<String> totalSet = new HashSet<>();
        // Runs 100 batches of 500 recommend codes, printing each batch's time and any code already
        // seen in an earlier batch, then the distinct total.
        for (int c=0;c<100;c++){
            long time1 = System.currentTimeMillis();
            List<String> strings = batchGenerateRecommendCodes(500,null,null);
            long time2 = System.currentTimeMillis();
            System.out.println("第"+(c+1)+"次耗时："+(time2-time1));

            for (int i=0;i<strings.size();i++)
            {
                String temp= strings.get(i);
                if(totalSet.contains(temp)){
                    System.out.println("第"+(c+1)+"次第"+(i+1)+"个重复，值是：" +temp);
                }
            }

            totalSet.addAll(strings);
        }

        System.out.println(totalSet.size());

        System.out.println("over");
    }

    // 批量生成不重复的8位推荐码
    public static List<String> batchGenerateRecommendCodes(int num,String prefix,String postfix) {
        Set<String> exists = new HashSet<String>();

        // Retries in the same way as generateCooperationCodes, so the set ends with num entries;
        // the list is copied from a HashSet, so its order is not generation order.
        for (int j = 0; j < num; j++) {
            String val = generateRecommendCode(prefix, postfix);
            if (!exists.contains(val)) {
                exists.add(val);
            }else{
                j--;
            }
        }

        return new ArrayList(exists);
    }

    private static String generateRecommendCode(String prefix,String postfix) {
        StringBuffer sb = new StringBuffer();

        if(!StringUtil.isBlank(prefix)){
            sb.append(prefix);
        }

        Random random = new SecureRandom();
        for (int i = 0; i < 8; i++) {
            sb.append(mixedChars[random.nextInt(mixedChars.length)]);
        }

        if(!StringUtil.isBlank(postfix)){
            sb.append(postfix);
        }
        return sb.toString();
    }
}
