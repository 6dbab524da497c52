package mm.purchasesdk.core.copyright;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;
import mm.purchasesdk.fingerprint.Crypto;
import mm.purchasesdk.fingerprint.CryptoException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * appid(String): Appid
 * contentSignature(ContentSignature): 
 * 		属性：
 * 			time(String): 时间
 * 			programID(String): 程序ID
 * 			digestAlg(String): 摘要计算方法
 * 			digest(String): 摘要值
 * 			certificate(String): 证书值
 * 			signature(String): 签名值
 * copyrightSignature(CopyrightSignature): 
 * 		属性：
 * 			copyrightID(String): 版权ID
 * 			copyRightType(String): 版权ID类型
 * 			digestAlg(String): 摘要计算方法
 * 			digest(String): 摘要值
 * 			timestamp(String): 时间戳
 * 			signature(String): 签名值
 */
public class CopyrightParser
{
    private static final String TAG = CopyrightParser.class.getSimpleName();
    public String appId;
    public ContentSignature contentSignature = null;
    public CopyrightSignature copyrightSignature = null;

    public class CopyrightSignature {
        public String copyrightId;
        public String copyrightType;
        public String digestAlg;
        public String digest;
        public String timestamp;
        public String signature;
    }

    public class ContentSignature {
        public String time;
        public String programId;
        public String digestAlg;
        public String digest;
        public String certificate;
        public String signature;
    }

    /**
     * Tag names match case-insensitively and unknown tags are skipped. A missing element leaves
     * its field null, and a repeated one overwrites the earlier value. The string is encoded with
     * the platform default charset but read as UTF-8.
     */
    public static CopyrightParser parse(String xml)
    throws IOException, XmlPullParserException {
        CopyrightParser info = new CopyrightParser();

        XmlPullParser parser = XmlPullParserFactory.newInstance()
                .newPullParser();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
        parser.setInput(inputStream, "utf-8");

        int eventType = parser.getEventType();
        // Events other than START_TAG are ignored, and the loop ends only at END_DOCUMENT.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String tag = parser.getName();
                if(0 == tag.compareToIgnoreCase("APPID")) {
                    info.appId = parser.nextText();
                }
                else if(0 == tag.compareToIgnoreCase("contentSignature")) {
                    parseContentSignature(info, parser);
                }
                else if(0 == tag.compareToIgnoreCase("copyrightSignature")) {
                    parseCopyrightSignature(info, parser);
                }

                break;
            default:
                break;
            }
            eventType = parser.next();
        }
        
        return info;
    }

    /**
     * The parser arrives positioned on the contentSignature start tag. That tag is the first
     * START_TAG seen, so it creates the block even when the block has no children.
     */
    private static void parseContentSignature(CopyrightParser info, XmlPullParser parser)
    throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String tag = parser.getName();
                if(info.contentSignature == null) {
                    info.contentSignature = info.new ContentSignature();
                }

                // nextText reads the element's text and leaves the parser on that element's end
                // tag, which is not the block's end tag, so the loop continues.
                if(0 == tag.compareToIgnoreCase("time")) {
                    info.contentSignature.time = parser.nextText();
                }
                else if(0 == tag.compareToIgnoreCase("programID")) {
                    info.contentSignature.programId = parser.nextText();
                }
                else if(0 == tag.compareToIgnoreCase("digestAlg")) {
                    info.contentSignature.digestAlg = parser.nextText();
                }
                else if(0 == tag.compareToIgnoreCase("digest")) {
                    info.contentSignature.digest = parser.nextText();
                }
                else if(0 == tag.compareToIgnoreCase("certificate")) {
                    info.contentSignature.certificate = parser.nextText();
                }
                else if(0 == tag.compareToIgnoreCase("signature")) {
                    info.contentSignature.signature = parser.nextText();
                }

                break;
            case XmlPullParser.END_TAG:
                String tag0 = parser.getName();
                // Returning on the block's own end tag lets the outer parse loop advance past it;
                // without this the reader would consume the rest of the document.
                if(0 == tag0.compareToIgnoreCase("contentSignature")) {
                    return;
                }
                break;
            default:
                break;
            }
            eventType = parser.next();
        }
    }

    /**
     * 验证CIDC版权协议格式正确性，以及版权协议内容合法性
     * 1、CIDC版权协议格式正确性、版权协议内容合法性验证
     * 2、TAAC版权协议格式正确性、版权协议内容合法性验证
     * @param xml，字符串，包括字符串类型的CIDC版权协议和TAAC版权协议
     * @return boolean，校验成功（两份版权协议校验均成功）返回true
     */
    public static boolean verify(String xml, CopyrightParser info) {
        // Both results start at 1 so that a skipped or failed step counts as failure; only a 0
        // from each verifyWithCert call yields true.
        boolean result = false;
        int cidc_verify_result = 1;
        int taac_verify_result = 1;

        int cidcBeginTag = xml.indexOf("<APPID>");
        // Adding the closing tag's length gives the index just past </APPID>; a missing closing
        // tag gives -1 + 8 = 7.
        int cidcEndTag = xml.indexOf("</APPID>")+"</APPID>".length();

        Logger.debug(TAG, "localCopyright-->"+xml);

        // The end index must reach at least 21 (8 + 7 + 6). For example, <APPID>123456</APPID> at
        // the start of the text ends exactly at 21 and passes. A missing closing tag (7) or a
        // missing <APPID> skips both checks.
        if(cidcBeginTag>=0 && cidcEndTag>=("</APPID>".length()+"<APPID>".length()+6)) {
            String cidc_content = xml.substring(cidcBeginTag, cidcEndTag);
            Logger.debug(TAG, "CIDC content is: "+cidc_content);

            try {
                // The certificate and signature come from the parsed content block. If that block
                // or either field is null, the NullPointerException is caught below and counts as
                // failure.
                cidc_verify_result = Crypto.verifyWithCert(259,
                                                           info.contentSignature.certificate.trim().getBytes(),
                                                           cidc_content.trim().getBytes(),
                                                           info.contentSignature.signature.trim().getBytes());
            } catch (CryptoException e) {
            	cidc_verify_result = 1;
                Logger.debug(TAG, e.getMessage());
            } catch (Exception e) {
            	cidc_verify_result = 1;
                Logger.error(TAG, "base 64 decrypt license file failure");
            }
            Logger.debug(TAG, "CIDC verifyWithCert result is: "+cidc_verify_result);
        }

        if(0==cidc_verify_result) {
            cidcBeginTag = xml.indexOf("<APPID>");
            // 19 is the length of </contentSignature>, so the signed span runs from <APPID>
            // through the end of the content block.
            cidcEndTag = xml.indexOf("</contentSignature>")+19;
            String taac_content = xml.substring(cidcBeginTag, cidcEndTag);
            Logger.debug(TAG, "TAAC content is: "+taac_content);

            try {
                taac_verify_result = Crypto.verifyWithCert(259,
                        DeviceInfo.getTaacCertificate().getBytes(),
                        taac_content.trim().getBytes(),
                        info.copyrightSignature.signature.trim().getBytes());
            } catch (CryptoException e) {
            	taac_verify_result = 1;
                Logger.warn(TAG, e.getMessage());
            } catch (Exception e) {
            	taac_verify_result = 1;
                Logger.error(TAG, "base 64 decrypt license file failure");
            }
            Logger.debug(TAG, "TAAC verifyWithCert result is: "+taac_verify_result);
            if(0 == taac_verify_result) {
                result = true;
            }
        }
        
        return result;
    }

    private static void parseCopyrightSignature(CopyrightParser info, XmlPullParser parser)
    throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String tag = parser.getName();
                if(info.copyrightSignature == null) {
                    info.copyrightSignature = info.new CopyrightSignature();
                }

                if(0 == tag.compareToIgnoreCase("copyrightID")) {
                    info.copyrightSignature.copyrightId = parser.nextText();
                }
                else if(0 == tag.compareToIgnoreCase("copyRightType")) {
                    info.copyrightSignature.copyrightType = parser.nextText();
                }
                else if(0 == tag.compareToIgnoreCase("digestAlg")) {
                    info.copyrightSignature.digestAlg = parser.nextText();
                }
                else if(0 == tag.compareToIgnoreCase("digest")) {
                    info.copyrightSignature.digest = parser.nextText();
                }
                else if(0 == tag.compareToIgnoreCase("timestamp")) {
                    info.copyrightSignature.timestamp = parser.nextText();
                }
                else if(0 == tag.compareToIgnoreCase("signature")) {
                    info.copyrightSignature.signature = parser.nextText();
                }

                break;
            case XmlPullParser.END_TAG:
                String tag0 = parser.getName();
                if(0 == tag0.compareToIgnoreCase("copyrightSignature")) {
                    return;
                }
                break;
            default:
                break;
            }
            eventType = parser.next();
        }
    }
}
