/*
 * Computes the SHA1 fingerprint of the running app's signing certificate as colon-separated
 * uppercase hex. getAppSignature fetches the package signatures and digests each one with
 * computeDigest. It stores the list in the shared static cache under "SHA1" and returns the first
 * entry, or an empty string when none was produced.
 */
package com.fenvitro.unified.sdk.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public class AppSigning {
  public static HashMap<String, ArrayList<String>> signatureCache = new HashMap<>();


  /**
   * 获取当前应用的签名SHA1
   *
   * @param context Context对象
   * @return 签名SHA1
   */
  public static String getAppSignature(Context context) {
    String pkgname = context.getPackageName();
    if (pkgname != null) {
      ArrayList<String> sigs = null;

      if (signatureCache.get("SHA1") != null) {
        sigs = signatureCache.get("SHA1");
      } else {
        Signature[] signatures = null;

        PackageInfo packageInfo = null;
        sigs = new ArrayList<>();

        try {
          packageInfo = context.getPackageManager().getPackageInfo(pkgname, PackageManager.GET_SIGNATURES);
          signatures = packageInfo.signatures;
        } catch (Exception e) {
          LogUtil.e("AppSigning", e.toString());
        }

        try {
          for (Signature sig : signatures) {
            sigs.add(computeDigest(sig, "SHA1"));
          }
        } catch (Exception e) {
          LogUtil.e("AppSigning", e.toString());
        }

        // The list is cached even when empty, so later calls reuse it without querying the package
        // manager again.
        signatureCache.put("SHA1", sigs);
      }

      if (sigs != null && sigs.size() != 0) {
        return sigs.get(0);
      }
    }


    return "";
  }

  public static String computeDigest(Signature sig, String algorithm) {
    byte[] content = sig.toByteArray();
    // This value is returned unchanged if the algorithm lookup or the digest throws.
    String result = "error!";

    try {
      MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
      if (messageDigest != null) {
        byte[] digest = messageDigest.digest(content);
        StringBuilder hexString = new StringBuilder();

        for (int i = 0; i < digest.length; ++i) {
          byte b = digest[i];
          // OR-ing with 256 forces three hex digits, so substring(1, 3) keeps a leading zero: byte
          // 0x0A becomes 0x10A, then "10a", then "0A".
          hexString.append(Integer.toHexString(b & 255 | 256).substring(1, 3).toUpperCase()).append(":");
        }

        // Drops the trailing colon.
        result = hexString.substring(0, hexString.length() - 1);
      }
    } catch (Exception e) {
      LogUtil.e("AppSigning", e.toString());
    }

    return result;
  }
}
