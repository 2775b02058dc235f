package com.Dordara.Guide;

import android.content.Context;
import android.webkit.WebView;

import com.AlvaTor.BASE64.Md5Encrypt;
import com.AlvaTor.netdata.AES_ForAndroid;
import com.Dordara.logo.EpocketPicUtil;
import com.Dordara.logo.InitDataUtil;
import com.obleren.epocket.utils.io.IOUtils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 加载web数据工具类
 */
public class WebPageDataUtil {
    /**
     * Passed to decodeContent by both loaders, which derive the AES key from its lower-case MD5.
     */
    public static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    /**
     * Used with encoding by GuideDetailWebActivity when it calls loadDataWithBaseURL.
     */
    public final String mimeType = "text/html";
    public final String encoding = "utf-8";

    /**
     * The context argument is unused; the result joins the download folder and the id.
     */
    public String getBasePath(Context mcontext, int downloadId) {
        return "file:///" + InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + downloadId;
    }

    public String getEncryptUrlContent(Context mcontext, int productId, String pathUrl, int ID) {

        //路径中没有下载目录前缀时补全
        String currentDataPath = InitDataUtil.getDownLoadBasePath();
        String filePath = pathUrl;
        // The check uses contains, not startsWith, so the prefix is skipped when the base path
        // appears anywhere in pathUrl. A null from decodeContent is returned unchanged.
        if (!pathUrl.contains(currentDataPath)) {
            filePath = currentDataPath + pathUrl;
        }

        //解密内容
        String htmlContent = decodeContent(filePath, AES_KEY);

        //防止文件出错
        if (htmlContent != null) {

            //处理相关图片的相对路径问题
            htmlContent = FilterHtmlContent(currentDataPath, filePath, productId, htmlContent, ID);
        }

        return htmlContent;
    }

    public String getEncryptUrlContentByBasePath(String basePath, int productId, String pathUrl, int ID) {
        //路径中没有基础路径前缀时补全
        String currentDataPath = basePath;
        String filePath = pathUrl;
        if (!pathUrl.contains(currentDataPath)) {
            filePath = currentDataPath + pathUrl;
        }

        //解密内容
        String htmlContent = decodeContent(filePath, AES_KEY);

        //防止文件出错
        if (htmlContent != null) {

            //处理相关图片的相对路径问题
            htmlContent = FilterHtmlContent(basePath, filePath, productId, htmlContent, ID);
        }
        return htmlContent;
    }


    /**
     * 处理html文本中的的相关图片的相对路径
     */
    public String FilterHtmlContent(String basePath, String filePath, int productId, String htmlContent, int ID) {
        if (htmlContent != null) {

            //过滤掉相关路径
            htmlContent = FilterHtmlCssJSPath(basePath, productId, htmlContent, ID);

            Pattern p = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
            Matcher m = p.matcher(htmlContent);

            // Folder of the HTML file, including its trailing separator; with no separator,
            // lastIndexOf gives -1 and the folder is empty.
            String picFolder = filePath.substring(0, filePath.lastIndexOf(File.separator) + 1);

            Set<String> handledPaths = new HashSet<String>();
            //查找图片标签集合
            while (m.find()) {
                String picPath = m.group(1);
                // handledPaths skips a source seen before, since String.replace already rewrote
                // every occurrence of it anywhere in the text, not only inside img tags.
                if (picPath.startsWith("file:") || !handledPaths.add(picPath)) {
                    continue;
                }
                //拼成原图片的路径
                String originalPicPath = picFolder + picPath;
                originalPicPath = "file:///" + EpocketPicUtil.getImageFilePath(originalPicPath);
                //原字符串，新字符串
                htmlContent = htmlContent.replace(picPath, originalPicPath);
            }

        }
        return htmlContent;
    }

    /**
     * 过滤掉相关html中的css相对路径，用来处理webView中相关外部文件的相对路径外部映射
     */
    public String FilterHtmlCssJSPath(String basePath, int productId, String htmlContent, int ID) {

        if (htmlContent != null) {

            String productIdStr = "";

            if (productId == 6)
                productIdStr = ID + File.separator;

            //用来映射webVeiw路径转换id
            String path = "file:///" + basePath + productId + File.separator + productIdStr;

            String imagePath = "file:///" + basePath;

            //设置css路径
            htmlContent = IgnoreCaseReplace(htmlContent, "Pub/css", path + "Pub/css");
            //过滤掉js路径
            htmlContent = IgnoreCaseReplace(htmlContent, "Pub/js", path + "Pub/js");
            //设置base的js路径
            htmlContent = IgnoreCaseReplace(htmlContent, "base.js", "baseToAndroid.js");
            //设置图片路径
            htmlContent = IgnoreCaseReplace(htmlContent, "Pub/img", path + "Pub/img");

            //设置下载目录中图片的路径
            htmlContent = IgnoreCaseReplace(htmlContent, "src=\"download", "src=\"" + imagePath);
        }
        return htmlContent;
    }

    public String IgnoreCaseReplace(String source, String oldstring, String newstring) {
        // oldstring is compiled as a case-insensitive regex, so the dot in base.js matches any
        // character; newstring is a replacement template in which $ and backslash are special.
        Pattern p = Pattern.compile(oldstring, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(source);
        return m.replaceAll(newstring);
    }


    /**
     * 解密html内容
     */
    public String decodeContent(String filePath, String password) {
        String s;
        try {
            // Reads the whole file into memory and closes it in finally; any failure, from a
            // missing file to decryption or decoding, is logged and yields null.
            FileInputStream in = new FileInputStream(filePath);
            byte[] bytes;
            try {
                bytes = IOUtils.toByteArray(in);
            } finally {
                in.close();
            }
            bytes = AES_ForAndroid.decrypt(bytes, Md5Encrypt.md5(password).toLowerCase());
            s = new String(bytes, "UTF-8");

        } catch (Exception e) {
            s = null;
            Log.e("WebPageDataUtil", "decodeContent failed: " + filePath, e);
        }
        return s;
    }

    /**
     * 请求跳转到锚点
     *
     * @param paras  锚点
     */
    public void requestAnchorPoint(WebView webView, String paras) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again. Example: a'b becomes request('a\'b'), and a null anchor becomes
        // the text null.
        if (webView != null) {
            // 转义后放入js字符串，避免注入
            String safeParas = paras == null ? null : paras.replace("\\", "\\\\").replace("'", "\\'");
            webView.loadUrl("javascript:request('" + safeParas + "')");
        }
    }

}
