/*
 * Uploads one local file to the hosting server as a multipart POST and turns the XML reply into
 * StatusListener callbacks. bindContext starts a background thread which, while holding this
 * object's monitor, either calls doPostRequest or passes 404 to the listener when no hosting URL
 * is stored. doPostRequest sets WSSE-style authentication headers built from generateRandomString
 * and createPasswordDigest, then writes the body. On HTTP 200 it hands the response stream to
 * parseUploadResult, which drives parseRespXml with a listener that collects tempFilePath. The
 * field requestStartTime carries the start time across these calls, and each branch that reports a
 * timing event to DataReportUtils resets it to 0 afterwards.
 */
package com.sdk.plugable.game.adapter;

import android.content.Context;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.sdk.plugable.ability.encrypt.Base64;
import com.sdk.plugable.ability.kxml2.io.KXmlParser;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.adapter.api.ContextRequester;
import com.sdk.plugable.game.callback.StatusListener;
import com.sdk.plugable.game.callback.XmlParseListener;
import com.sdk.plugable.game.support.DataReportUtils;
import com.sdk.plugable.game.support.FileUtils;
import com.sdk.plugable.game.support.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 文件上传相关请求
 */
public class FileUploadAdapter implements ContextRequester
{
    /**
     * Log tag used by every Logger call in this class.
     */
    private static final String TAG = "FileUploadAdapter";
    
    /**
     * 请求地址
     */
    public static final String FILE_UPLOAD_PATH = "/portalservice/v1/interfaces/fileUpload.do";
    
    /**
     * Start time in milliseconds of the upload being timed, or 0 when none is. It is set just
     * before doPostRequest and read by each outcome path to compute the elapsed time sent with the
     * report. A value of 0 suppresses the report, so every path that reports resets it at once,
     * which keeps one request from being reported twice.
     */
    private long requestStartTime;
    
    /**
     * 获取随机数
     * 
     * @return 随机字节构成的字符串
     */
    private String generateRandomString(int length)
    {
        // length is a byte count. The bytes are returned Base64-encoded, so the text is safe in
        // a header and a multipart boundary.
        byte[] randomBytes = new byte[length];
        // 计算随机数
        SecureRandom secureRandom = new SecureRandom();
        // A new SecureRandom is created on each call, so every nonce and boundary gets fresh
        // random bytes.
        secureRandom.nextBytes(randomBytes);
        return Base64.encode(randomBytes);
    }
    
    /**
     * 对NONCE、CREATED、PASSWORD进行SHA-1摘要并BASE64编码
     * 
     * @param nonce 随机数
     * @param created 创建时间
     * @param password 密码
     * @return 摘要，失败时为null
     */
    private String createPasswordDigest(String nonce, String created,
            String password)
    {
        // Stays null if SHA-1 cannot be obtained, and the caller then appends the text null into
        // the X-WSSE header, because StringBuffer.append writes a null reference that way.
        String digest = null;
        // The digest input is the plain concatenation in this fixed order: the Base64 nonce text
        // exactly as it is sent in the header, then the created timestamp, then the password. For
        // example, nonce n1, created c1 and password p1 give the input n1c1p1.
        String s = nonce + created + password;
        MessageDigest sha = null;
        
        try
        {
            sha = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset, so a non-ASCII password is hashed as
            // encoded by that charset.
            byte[] digestStr = sha.digest(s.getBytes());
            // The 20-byte SHA-1 result is Base64 encoded so that it can be placed inside the
            // header text.
            digest = Base64.encode(digestStr);
        }
        catch (NoSuchAlgorithmException e)
        {
            Logger.d(TAG, "creatPasswordDigest e = " + e.getMessage());
        }
        return digest;
    }
    
    /**
     * Returns at once. The upload runs on a new thread, so every listener callback arrives on that
     * thread and not on the caller's.
     */
    @Override
    public void bindContext(final Context context, final String filePath, final StatusListener listener)
    {
        Logger.d(TAG, "fileUpload");
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                // Locking on the adapter makes concurrent uploads through the same instance run
                // one after another, so they don't interleave their reads and writes of
                // requestStartTime.
                synchronized (FileUploadAdapter.this)
                {
                // The request URL is the stored hosting base URL with FILE_UPLOAD_PATH appended.
                if(!StringUtil.isEmpty(SDKSharePreference.getHostingUrl(context)))
                {
                    requestStartTime = System.currentTimeMillis();
                    doPostRequest(context, SDKSharePreference.getHostingUrl(context) + FileUploadAdapter.FILE_UPLOAD_PATH, filePath, listener);
                    
                }
                else
                {
                    // requestStartTime is only set on the other branch, so this report fires only
                    // when an earlier run left it non-zero. The listener receives 404 either way.
                    if(requestStartTime > 0)
                    {
                        long requestEndTime = System.currentTimeMillis();
                        DataReportUtils.submitInterfaceEventWithLongValue("backendAPI", FileUploadAdapter.FILE_UPLOAD_PATH, String.valueOf(404), requestEndTime - requestStartTime);
                        requestStartTime = 0;
                    }
                    listener.onStatusReceived(404);
                }
                }
            }
            
        }).start();
    }
    
    /**
     * 发送POST请求
     * 
     * @param context
     * @param requestUrl
     * @param filePath 待上传文件路径
     * @param listener
     */
    private void doPostRequest(Context context, String requestUrl,
            String filePath, StatusListener listener)
    {
        // Declared outside the try so that the finally block can close the stream and disconnect.
        HttpURLConnection httpconn = null;
        OutputStream out = null;
        InputStream is = null;
        Logger.d(TAG, "doPostRequest | requestUrl = " + requestUrl);
        try
        {
        	File file = new File(filePath);
            URL url = new URL(requestUrl);
            httpconn = (HttpURLConnection) url.openConnection();
            httpconn.setRequestProperty("accept", "*/*");
            httpconn.setRequestProperty("connection", "Keep-Alive");
            // The stored phone number is sent as the user id header, and the two type headers
            // carry fixed values.
            httpconn.setRequestProperty("x-hw-user-id", SDKSharePreference.getPhoneNumber(context));
            httpconn.setRequestProperty("x-hw-user-type", "0");
            httpconn.setRequestProperty("x-hw-portal-type", "1");
            
            // Authorization only names the WSSE UsernameToken profile. The credentials themselves
            // travel in the X-WSSE header built below.
            httpconn.setRequestProperty("Authorization",
                    "WSSE realm=\"SDP\", profile=\"UsernameToken\"");
            StringBuffer xwse = new StringBuffer();
            // A 32-byte random nonce and a timestamp formatted with a literal Z suffix are
            // combined with the stored SP password. The same Nonce and Created values are sent in
            // the header next to the digest made from them.
            String nonce = generateRandomString(32);
            String created = TimeUtils
                    .formatNowWithPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // Produces UsernameToken Username="<spID>", PasswordDigest="<digest>",
            // Nonce="<nonce>", Created="<created>".
            xwse.append("UsernameToken Username=\"")
                    .append(SDKSharePreference.getSpID(context))
                    .append("\", PasswordDigest=\"")
                    .append(createPasswordDigest(nonce, created, SDKSharePreference.getSpPassword(context)))
                    .append("\", Nonce=\"").append(nonce)
                    .append("\", Created=\"").append(created)
                    .append("\"");
            httpconn.setRequestProperty("X-WSSE", xwse.toString());
            // Produces request clientID="<clientID>", oauth_token="<token>" from the stored
            // values.
            StringBuffer xRequestheader = new StringBuffer();
            xRequestheader.append("request clientID=\"")
                    .append(SDKSharePreference.getClientID(context))
                    .append("\", oauth_token=\"")
                    .append(SDKSharePreference.getOAuthToken(context))
                    .append("\"");
            httpconn.setRequestProperty("X-RequestHeader",
                    xRequestheader.toString());
            
            // The boundary is ten dashes followed by 16 random bytes in Base64, so it changes for
            // every upload and is unlikely to appear inside the file bytes.
            String boundary = "----------" + generateRandomString(16);
            httpconn.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=\"" + boundary + "\"");
            httpconn.setRequestMethod("POST");
            httpconn.setUseCaches(false);
            // The 15-second limit applies only to establishing the connection.
            httpconn.setConnectTimeout(15000);
            httpconn.setDoOutput(true);
            httpconn.setDoInput(true);
            // Every request property and the method must be set before this call. getOutputStream
            // opens the connection, and a later setRequestProperty would throw
            // IllegalStateException.
            out = httpconn.getOutputStream();
            // The first part has no Content-Disposition, and its body is the single line
            // taskId:<md5 of the file>.
            out.write(("--" + boundary + "\r\n").getBytes());
            String head = "Content-Type: multipart/form-data\r\n\r\n";
            out.write(head.getBytes());
            String md5 = "taskId:" + FileUtils.getFileMd5(file) + "\r\n";
            out.write(md5.getBytes());
            out.write(("--" + boundary + "\r\n").getBytes());
            // The second part carries the file under the form field fileStream. Its name appears
            // unquoted in Content-Type and quoted in Content-Disposition.
            out.write(("Content-Type: application/octet-stream; name=" + file.getName() + "\r\n").getBytes());
            out.write(("Content-Disposition: form-data; name=\"fileStream\"; filename=\"" + file.getName()
                    + "\"\r\n\r\n").getBytes());
            
            // The whole file is read into memory. If the read yields null, the part is sent empty
            // and the upload still goes ahead.
            byte[] content = FileUtils.readFileToBytes(file);
            if (null != content)
            {
                out.write(content);
            }
            // The closing delimiter is the boundary followed by two dashes. It is preceded by CRLF
            // so that the file bytes end before it.
            String bottom = "\r\n--" + boundary + "--\r\n";
            out.write(bottom.getBytes());
            out.flush();
            // Closing the stream ends the body. getResponseCode then blocks until the status line
            // is read.
            out.close();
            int responseCode = httpconn.getResponseCode();
            Logger.d(TAG, "doPostRequest | responseCode=" + responseCode);
            
            // Only 200 goes to the XML parser. Every other status, including other 2xx codes, is
            // reported with its number and passed to onHttpError.
            if (responseCode == 200)
            {
                is = httpconn.getInputStream();
                
                // parseRespXml closes this stream in its own finally block, which is why the
                // finally block here closes only out.
                parseUploadResult(is, listener);
            }
            else
            {
                if(requestStartTime > 0)
                {
                    long requestEndTime = System.currentTimeMillis();
                    DataReportUtils.submitInterfaceEventWithLongValue("backendAPI", FILE_UPLOAD_PATH, String.valueOf(responseCode), requestEndTime - requestStartTime);
                    requestStartTime = 0;
                }
                listener.onHttpError(null, responseCode);
            }
            
        }
        catch (IOException e)
        {
            Logger.e(TAG, "fileUpload | Exception = " + e.getMessage());
            // On any I/O failure the timing is dropped without a report, and the listener gets -1
            // through onConnectError.
            requestStartTime = 0;
            listener.onConnectError(null, -1);
        }
        finally
        {
            // On the normal path out is already closed. This call also covers the paths where an
            // exception left it open.
            FileUtils.closeQuietly(out);
            
            if (httpconn != null)
            {
                // Parsing happens inside the try, so the connection is released only after the
                // reply has been read.
                httpconn.disconnect();
            }
        }
    }
    
    /**
     * 解析文件上传返回结果
     * 
     * @param is
     * @param listener
     */
    private void parseUploadResult(InputStream is, final StatusListener listener)
    {
        // Collects tempFilePath from the reply and maps each parseRespXml outcome to the listener.
        // The elapsed time is reported with code 0 for success, the server's resultCode for an
        // error, or -1 for an unreadable reply.
        parseRespXml(is, new XmlParseListener()
        {
            // Starts empty, so a successful reply without a tempFilePath element gives an empty
            // string to onStatusText.
            String tempFilePath = "";
            
            @Override
            public void onResultCode(int eventType)
            {
                // nothing to do
            }
            
            @Override
            public void onEndTag(KXmlParser xmlParser, String tag)
            {
                // nothing to do
            }
            
            @Override
            public void onParseTag(XmlPullParser xmlParser, String tag)
                    throws IOException, XmlPullParserException
            {
                if ("tempFilePath".equals(xmlParser.getName()))
                {
                    // nextText reads the element's text and leaves the parser on the element's end
                    // tag.
                    tempFilePath = xmlParser.nextText();
                }
            }
            
            @Override
            public void onInterfaceSuccess(Object result)
            {
                Logger.d(TAG, "parserFileUploadResult | onInterfaceSuccess");
                if(requestStartTime > 0)
                {
                    long requestEndTime = System.currentTimeMillis();
                    DataReportUtils.submitInterfaceEventWithLongValue("backendAPI", FILE_UPLOAD_PATH, String.valueOf(0), requestEndTime - requestStartTime);
                    requestStartTime = 0;
                }
                listener.onStatusText(tempFilePath);
            }
            
            @Override
            public void onInterfaceError(Object resultCode_object, KXmlParser xmlParser,
                    int errorID, String result)
            {
                Logger.d(TAG, "parserFileUploadResult | onInterfaceError");
                if(requestStartTime > 0)
                {
                    long requestEndTime = System.currentTimeMillis();
                    DataReportUtils.submitInterfaceEventWithLongValue("backendAPI", FILE_UPLOAD_PATH, String.valueOf(errorID), requestEndTime - requestStartTime);
                    requestStartTime = 0;
                }
                // The non-zero resultCode is forwarded as the error id. parseRespXml passes null
                // as the object.
                listener.onConnectError(resultCode_object, errorID);
                
            }
            
			@Override
			public void onParseXmlError() {
                Logger.d(TAG, "parserFileUploadResult | onParseXmlError");
                if(requestStartTime > 0)
                {
                    long requestEndTime = System.currentTimeMillis();
                    DataReportUtils.submitInterfaceEventWithLongValue("backendAPI", FILE_UPLOAD_PATH, String.valueOf(-1), requestEndTime - requestStartTime);
                    requestStartTime = 0;
                }
                // -1 stands both for an I/O or XML failure and for a reply that contains no tags
                // at all.
                listener.onStatusReceived(-1);
			}

			@Override
			public boolean onCommonInterfaceError(Object callbackObject,
					int resultCode, String message) {
                Logger.d(TAG, "parserFileUploadResult | onCommonInterfaceError");
                if(requestStartTime > 0)
                {
                    long requestEndTime = System.currentTimeMillis();
                    DataReportUtils.submitInterfaceEventWithLongValue("backendAPI", FILE_UPLOAD_PATH, String.valueOf(resultCode), requestEndTime - requestStartTime);
                    requestStartTime = 0;
                }
				listener.onCommonInterfaceError(callbackObject, resultCode, message);
				return true;
			}
        });
    }
    
    
    /**
     * 初始化xml解析器，并循环调用具体解析动作<br/>
     * 
     * @param is
     * @param xmlParseListener
     */
    private void parseRespXml(InputStream is, XmlParseListener xmlParseListener)
    {
        // Reads the whole reply, noting whether any start tag was seen, whether a resultCode of 0
        // appeared, and the last non-zero resultCode. The outcome is chosen only after the loop,
        // so at most one of onParseXmlError, onInterfaceError and onInterfaceSuccess fires per
        // reply.
        Logger.d(TAG, "parseRespXml begin");
        long startTime = System.currentTimeMillis();
        KXmlParser parser = new KXmlParser();
        boolean isSuccessParse = false;
        boolean hasParseTagPerformed = false;
        int failedResultCode = 0;
        try
        {
            parser.setInput(is, "UTF-8");
            // With namespace processing on, getName returns local names, so a prefixed tag such as
            // ns:resultCode still matches.
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        // Any start tag, even one the listener ignores, counts as readable content
                        // for the no-tags check after the loop.
                        hasParseTagPerformed = true;
                        if ("resultCode".equals(parser.getName()))
                        {
                            // nextText moves the parser to the resultCode end tag, and the next()
                            // call below steps past it, so onEndTag is not called for resultCode
                            // or for tags read with nextText in onParseTag.
                            int operResultCode = Integer.parseInt(parser.nextText());
                            // Only resultCode 0 counts as success. Any other value is passed to
                            // onResultCode and leaves isSuccessParse false.
                            if (operResultCode == 0)
                            {
                                isSuccessParse = true;
                            }
                            else
                            {
                                failedResultCode = operResultCode;
                            }
                            xmlParseListener.onResultCode(operResultCode);
                            Logger.d(TAG, "operResultCode:" + operResultCode);
                        }
                        else
                        {
                            xmlParseListener.onParseTag(parser, parser.getName());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // onEndTag is invoked for END_TAG events and receives the closing
                        // element's name.
                        xmlParseListener.onEndTag(parser, parser.getName());
                        break;
                }
                eventType = parser.next();
            }
            Logger.d(TAG, "pull parse cost:" + (System.currentTimeMillis() - startTime));
        }
        catch (IOException | XmlPullParserException e)
        {
            isSuccessParse = false;
            Logger.e(TAG, "pullParse" + e.getMessage());
            xmlParseListener.onParseXmlError();
            // Returning here skips the outcome checks below, so a broken stream produces only this
            // one callback. The finally block still closes the stream.
            return;
        }
        finally
        {
            FileUtils.closeQuietly(is);
        }
        
        // 未解析到任何标签且结果不成功时按解析失败处理
        if (!isSuccessParse && !hasParseTagPerformed)
        {
            xmlParseListener.onParseXmlError();
        }
        // onInterfaceSuccess runs only after the whole document has been read, so values collected by
        // onParseTag are final.
        if (!isSuccessParse && failedResultCode != 0)
        {
            // Example: a reply whose only resultCode is 5 ends here with errorID 5. If a
            // resultCode of 0 also appears anywhere, isSuccessParse is true and this branch is
            // skipped.
            xmlParseListener.onInterfaceError(null, parser, failedResultCode, null);
        }
        if (isSuccessParse)
        {
            xmlParseListener.onInterfaceSuccess(null);
        }
        
        Logger.d(TAG, "parseRespXml end");
    }
    
}
