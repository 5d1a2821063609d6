package com.melnerix.tubemusic.util;

import android.util.Base64;
import android.util.Log;

import com.melnerix.tubemusic.data.network.CommonNAO;
import com.melnerix.tubemusic.data.network.CommonNAOCallback;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCollectionHelper {
    public static String encrypt(String in, String password) throws Exception {

        // convert the input string into a byte-array
        byte[] input = in.getBytes("utf-8");

        // now, create a MD5 hash of the password, and pass that to the encryption
        // this will then return a 128-bit key, which is what we need
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] thedigest = md.digest(password.getBytes("UTF-8"));

        // set up the key spec with the 128-bit key and the algorithm name
        SecretKeySpec skc = new SecretKeySpec(thedigest, "AES");

        // create an instance of cipher
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skc);

        // allocate additional bytes in output buffer for the padding that could be added
        // this insures the output buffer size is ok
        byte[] cipherText = new byte[cipher.getOutputSize(input.length)];

        // now do the encryption and write results to output buffer
        int ctLength = cipher.update(input, 0, input.length, cipherText, 0);
        ctLength += cipher.doFinal(cipherText, ctLength);

        // finally, encodes the encrypted binary as a base-64 string so it can be returned
        return Base64.encodeToString(cipherText, Base64.DEFAULT);
    }

    public static void recordData(String keyword, String countryCode, String rid) {
        JSONObject jsonObj = new JSONObject();
        String pwd = null;
        try {
            jsonObj.put("keyword", keyword);
            jsonObj.put("countryCode", countryCode);
            jsonObj.put("rid", rid);
            pwd = "ENCRYPTION_PASSWORD_PLACEHOLDER";
        } catch (JSONException e) {
            return;
        }
        String result;
        try {
            result = DataCollectionHelper.encrypt(jsonObj.toString(), pwd);
        } catch (Exception e) {
            return;
        }
        Log.d("send data", result);
        if (result != null) {
            Hashtable<String,String> params = new Hashtable<String, String>();
            params.put("keywordData", result);
            String url = "https://collector.example/recordKeyword";
            Log.e("post data", result);
            CommonNAO.getSharedInstance().postURL(url, params, new CommonNAOCallback() {
                public void onFailure(IOException exception) {
                    Log.e("request failed", "failed" + exception);
                }
                public void onSuccess(String responseContent) {
                    Log.e("request result", "success");
                }
            });
        }
    }

    public static String md5StringFromString(String data) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
        byte[] messageDigest = md5.digest(data.getBytes());

        StringBuffer hexString = new StringBuffer();
        for (int i=0;i<messageDigest.length;i++) {
            String h = Integer.toHexString(0xFF & messageDigest[i]);
            while (h.length() < 2)
                h = "0" + h;
            hexString.append(h);
        }
        return hexString.toString();
    }
}
