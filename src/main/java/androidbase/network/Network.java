/*
 * Sends HTTP GET, PUT, POST and DELETE requests on background threads and delivers the parsed JSON
 * response to a callback object. Each byGet, byPut, byPost or byDelete call returns a new,
 * unstarted RequestThread. Its run() opens an HttpURLConnection, applies the shared static default
 * headers and then the thread's own headers, writes the body for PUT and POST, reads the status
 * code, and parses the success or error stream with Gson's JsonParser into a Message's obj.
 * Results go either to a Nandler passed in directly or to a Netback wrapped in a WeakHandler on
 * the main looper. Caught failures go through requestFail, which sends an empty Message, and the
 * handled paths end in clearAllResources; per-thread settings must be made before start(), because
 * run() reads them while building the connection.
 */
package androidbase.network;

import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import androidbase.log.LOG;

import com.badoo.mobile.util.WeakHandler;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.JsonParser;
import com.sv.svl.l.appbase.application.App;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.UUID;

import javax.net.ssl.SSLContext;

/**
 * Enum with the single constant request, so Network.request is the one instance that request
 * threads are made from; RequestThread is an inner class, so every thread created here belongs to
 * that constant.
 */
public enum Network
{
    request; // enum 싱글톤 인스턴스

    /**
     * Sent as the Content-type of every request; it always names UTF-8 and does not follow
     * setCharSet, which only changes how the body is written and how the response is decoded.
     */
    public static final String CONTENT_TYPE = "application/json; charset=UTF-8";
    /**
     * Candidate values for RequestThread.setAccept; a thread defaults to ACCEPT_X_X, and the
     * chosen value is set as the Accept header before the header maps are applied, so an Accept
     * entry in either map replaces it.
     */
    public static final String ACCEPT_APPLICATION_JSON = "application/json";
    public static final String ACCEPT_TEXT_HTML = "text/html";
    public static final String ACCEPT_APPLICATION_XHTML_XML = "application/xhtml+xml";
    public static final String ACCEPT_X_X = "*/*";
    /**
     * Charset names for RequestThread.setCharSet; the chosen name goes to OutputStreamWriter and
     * InputStreamReader, and a name the runtime does not support raises
     * UnsupportedEncodingException, which run() turns into a failure.
     */
    public static final String CHAR_SET_UTF8 = "UTF-8";
    public static final String CHAR_SET_EUC_KR = "euc-kr";
    /**
     * Timeout presets in milliseconds for RequestThread.setTimeOut: 10000 is 10 seconds, 60000 is
     * one minute, 600000 is ten minutes; a thread's own default of 20000 is none of these.
     */
    public static final int TIME_OUT_10S = 10000;
    public static final int TIME_OUT_1M = 60000;
    public static final int TIME_OUT_10M = 600000;
    /**
     * Fixed User-Agent set on every request before the header maps are applied, so a User-Agent
     * entry in the default or per-thread map replaces it.
     */
    public static final String USER_AGENT = "SampleApp-HttpClient-app_type=1-versionCode=12-osType=android";
    /**
     * Computed once when the enum class is initialised: a random UUID with its hyphens removed,
     * leaving 32 hexadecimal characters, so every use within one process sees the same value.
     */
    public static final String BOUNDARY = UUID.randomUUID().toString().replaceAll("-", ""); // multipart 경계 문자열

    /**
     * Headers added to every request of every RequestThread; the map is static, created lazily,
     * and read by running threads while callers may still be adding to it.
     */
    private static HashMap<String, String> mDefaultHeaderMap = null;



    /* 네트워크 기본 설정 또는 접근 start ---------------------------------------------------------------------------------------------------------*/

    public static HashMap<String, String> getDefaultHeader()
    {
        // Lazy creation means neither callers nor the header loops in run() ever get null; the
        // returned map is the live shared one, so putting into it directly skips the empty-value
        // filter of setDefaultHeader.
        if(mDefaultHeaderMap == null)
        {
            mDefaultHeaderMap = new HashMap<String, String>();
        }

        return mDefaultHeaderMap;
    }

    /**
     * Adds or replaces one header that later requests send; a thread that has already passed its
     * header loop is not affected.
     */
    public static void setDefaultHeader(String _key, String _value)
    {
        // Null or empty keys and values are dropped without notice, so this method cannot clear an
        // entry; for example setDefaultHeader("Authorization", "") leaves any earlier
        // Authorization value in place.
        if(_key == null || _value == null || "".equals(_key) || "".equals(_value))
        {
            return;
        }
        if(mDefaultHeaderMap == null)
        {
            mDefaultHeaderMap = new HashMap<String, String>();
        }

        // HashMap.put replaces the value of an existing key, so two calls with the same key leave
        // only the second value.
        mDefaultHeaderMap.put(_key, _value);
    }
    /* 네트워크 기본 설정 또는 접근 end ---------------------------------------------------------------------------------------------------------*/

    /**
     * GET 요청 스레드를 반환한다.
     */
    public RequestThread byGet(final Nandler _handler, String _urlAddress)
    {
        // The returned thread does nothing until the caller calls start(); setCharSet, setTimeOut,
        // setAccept and setHeader must be called before that, because run() reads them while
        // building the connection.
        return new RequestThread()
        {
            @Override
            public void run()
            {
                /* RequestThread On Startup */
                mHandler = _handler;
                // Every address passes through getUrlAddress, which returns it as is; a null
                // address makes new URL throw MalformedURLException below and the request fails
                // with status -1.
                mUrlAddress = getUrlAddress(_urlAddress);
                // Created up front so the success path can fill obj; failures send a separate
                // empty Message instead of this one.
                mMessage = new Message();

                // Timing starts before the URL is parsed, so the measured delay covers connection
                // setup and header work as well as the server's answer.
                mRequestStartTime = Calendar.getInstance().getTimeInMillis();
                // openConnection only creates the connection object; no network traffic happens
                // until getResponseCode below, so this whole block is configuration.
                try
                {
                    // URL 지정
                    mUrl = new URL(mUrlAddress);

                    // 서버 연결, 매개변수 초기화
                    mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
                    mHttpURLConnection.setDoInput(true); // 서버 통신에서 입력 가능한 상태로 만듦 ex) 읽는다
                    mHttpURLConnection.setUseCaches(true); // 캐시 사용
                    mHttpURLConnection.setConnectTimeout(getTimeOut()); // 타임아웃시간 설정 default: 20초
                    mHttpURLConnection.setAllowUserInteraction(true); // User Interaction
                    mHttpURLConnection.setChunkedStreamingMode(1); // HTTP 라이브러리 대신 HttpURLConnection 클래스를 사용하면 기본은 한번에 모든 데이터를 전송해 버린다.
                    mHttpURLConnection.setRequestMethod("GET"); // GET 방식 지정
                    mHttpURLConnection.setRequestProperty("Content-type", CONTENT_TYPE);
                    mHttpURLConnection.setRequestProperty("Accept", getAccept()); // "Accept: query/json" 이라는 메시지 헤더의 의미는 JSON 형태로 데이터 표현을 독려하는 의미가 있다. 필수는 아니다
                    mHttpURLConnection.setRequestProperty("User-Agent", USER_AGENT); // 사용자 에이전트

                    /* Default Header Setting */
                    LOG.d("network default header");
                    // Default headers are set first and the thread's own headers second, so when
                    // both maps hold the same key setRequestProperty keeps the per-thread value.
                    // Iterating the shared static map while another thread writes to it can throw
                    // ConcurrentModificationException, caught below.
                    for(String e : getDefaultHeader().keySet())
                    {
                        mHttpURLConnection.setRequestProperty(e, getDefaultHeader().get(e));
                        LOG.d("\t" + e + "  :  " + getDefaultHeader().get(e));
                    }

                    /* Header Setting */
                    LOG.d("network header");
                    // getHeader creates the map when needed, so a thread without headers iterates
                    // an empty map instead of failing on null.
                    for(String e : getHeader().keySet())
                    {
                        mHttpURLConnection.setRequestProperty(e, getHeader().get(e));
                        LOG.d("\t" + e + "  :  " + getHeader().get(e));
                    }

                }
                catch(MalformedURLException e)
                {
                    // Status -1 marks a failure before any response code was read; the handler
                    // receives that value through requestFail.
                    requestFail(e, -1);
                    return;
                }
                catch(IOException e)
                {
                    // A handshake abort is recognised only by this text inside the exception's
                    // string form; createSSLContextEngine runs before the failure is reported, and
                    // this request is not retried, so only later requests can gain from it.
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }
                    requestFail(e, -1);
                    return;
                }
                catch(ConcurrentModificationException e)
                {
                    // Raised when the shared default-header map changes during the loop above;
                    // treated as an ordinary failure with status -1.
                    requestFail(e, -1);
                    return;
                }

                LOG.d("Network GET Start : " + mUrlAddress);


                /* Starting request and get the response code */
                try
                {
                    // getResponseCode connects, sends the request and reads the status line.
                    // SocketException is caught ahead of IOException because it is a subclass; a
                    // dropped connection takes this branch and skips the handshake check.
                    mResponseCode = mHttpURLConnection.getResponseCode();
                }
                catch(SocketException e)
                {
                    /*Catches while disconnected */
                    requestFail(e, -1);
                    return;
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }
                    requestFail(e, -1);
                    return;
                }

                /* status code analyzing */
                try
                {
                    // Only 200 to 299 count as success and read the normal stream; for example 201
                    // takes this branch, while 304 or 404 read the error stream.
                    if(200 <= mResponseCode && mResponseCode < 300)
                    {
                        mInputStream = mHttpURLConnection.getInputStream();
                    }
                    else
                    {
                        // For a non-2xx code with a body, the body is still parsed and delivered
                        // as an ordinary message carrying that status code, so receivers must
                        // check the code and not only whether obj is set.
                        mInputStream = mHttpURLConnection.getErrorStream();
                        if(mInputStream == null)
                        {
                            // Thrown here so a non-2xx response without a body goes through the
                            // same catch and reaches requestFail with the real status code rather
                            // than -1.
                            throw new IOException("No response body");
                        }
                    }
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }
                    // The status code is passed on because the server has already answered at this
                    // point.
                    requestFail(e, mResponseCode);
                    return;
                }
                try
                {
                    // The response is decoded with the thread's charset setting, not with any
                    // charset the server declares.
                    mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                }
                catch(UnsupportedEncodingException e)
                {
                    requestFail(e, mResponseCode);
                    return;
                }

                /* End request and get the response code */
                mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                // Delay in milliseconds from before URL creation to after the reader is ready; for
                // a start of 1000 and an end of 1350 it is 350. The JSON parsing that follows is
                // not counted.
                mRequestDelayTime = mRequestEndTime - mRequestStartTime;
                LOG.d("Network GET End : " + _urlAddress + " (" + "ResponseCode : " + mResponseCode + ", " + "NetworkDelay : " + mRequestDelayTime + " " + ") ");

                /* No response handler */
                if(mHandler == null)
                {
                    // Without a handler the request is still sent and answered, but the body is
                    // never parsed; resources are released and nothing is reported.
                    clearAllResources();
                    return;
                }

                /* tread to main thread */
                try
                {
                    // Parses the whole stream into a Gson JsonElement that becomes the message
                    // payload; text that is not JSON, such as an HTML error page, throws and goes
                    // to requestFail.
                    mMessage.obj = new JsonParser().parse(mInputStreamReader);
                }
                catch(Exception e)
                {
                    // mInputStreamReader is set by now, so requestFail logs whatever text the
                    // parser left unread before sending the empty failure message.
                    requestFail(e, mResponseCode);
                    return;
                }

                // Url, status and delay are stored on the handler before sendMessage, so the
                // receiving side sees the values of this request.
                mHandler.setUrl(mUrlAddress);
                mHandler.setStatusCode(mResponseCode);
                mHandler.setDelay(mRequestDelayTime);
                // Takes the response's set-cookie header list; Map.get gives null when the key is
                // absent, so cookies can be null after a request without cookies.
                mHandler.cookies = mHttpURLConnection.getHeaderFields().get("set-cookie");
                // Sent only after the body is fully parsed, so clearAllResources can close the
                // stream right after without touching the payload.
                mHandler.sendMessage(mMessage);
                clearAllResources();

                /* RequestThread On Quiet */
            }
        };
    }

    /**
     * PUT 요청 스레드를 반환한다.
     */

    public RequestThread byPut(final Nandler _handler, String _urlAddress, final StringBuilder _paramStringBuilder)
    {
        // Same flow as the GET thread plus a body: output is enabled, the parameter text is
        // written and flushed, and only then is the response code requested.
        return new RequestThread()
        {
            @Override
            public void run()
            {
                /* RequestThread On Startup */
                mHandler = _handler;
                mUrlAddress = getUrlAddress(_urlAddress);
                // Kept on the thread as mUrlParams; the text actually sent is read from
                // _paramStringBuilder when run() writes it, so edits to the builder made before
                // start() are included.
                mUrlParams = _paramStringBuilder;
                mMessage = new Message();

                mRequestStartTime = Calendar.getInstance().getTimeInMillis();

                try
                {
                    mUrl = new URL(mUrlAddress);
                    mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
                    mHttpURLConnection.setDoInput(true);
                    // Output must be enabled before getOutputStream is called, because
                    // HttpURLConnection refuses to hand out an output stream otherwise.
                    mHttpURLConnection.setDoOutput(true);
                    mHttpURLConnection.setUseCaches(true);
                    mHttpURLConnection.setConnectTimeout(getTimeOut());
                    mHttpURLConnection.setAllowUserInteraction(true);
                    // Chunk length 0 asks for the default chunk size, so the body is streamed in
                    // chunks without a Content-Length header.
                    mHttpURLConnection.setChunkedStreamingMode(0);
                    mHttpURLConnection.setRequestMethod("PUT");
                    mHttpURLConnection.setRequestProperty("Content-type", CONTENT_TYPE);

                    mHttpURLConnection.setRequestProperty("Accept", getAccept());
                    mHttpURLConnection.setRequestProperty("User-Agent", USER_AGENT);

                    /* Default Header Setting */
                    LOG.d("network default header");
                    // Same header order as the GET thread: shared defaults first, per-thread
                    // entries second, so a per-thread value wins for a shared key.
                    for(String e : getDefaultHeader().keySet())
                    {
                        mHttpURLConnection.setRequestProperty(e, getDefaultHeader().get(e));
                        LOG.d("\t" + e + "  :  " + getDefaultHeader().get(e));
                    }

                    /* Header Setting */
                    LOG.d("network header");
                    for(String e : getHeader().keySet())
                    {
                        mHttpURLConnection.setRequestProperty(e, getHeader().get(e));
                        LOG.d("\t" + e + "  :  " + getHeader().get(e));
                    }
                }
                catch(MalformedURLException e)
                {
                    // A malformed or null address ends here before any connection attempt.
                    requestFail(e, -1);
                    return;
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }
                    requestFail(e, -1);
                    return;
                }
                catch(ConcurrentModificationException e)
                {
                    requestFail(e, -1);
                    return;
                }

                // getOutputStream opens the connection, so connection and handshake errors can
                // surface here before any response code exists, hence the status -1 below.
                try
                {
                    // 아웃풋 스트림 생성
                    mOutputStream = mHttpURLConnection.getOutputStream();
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }
                    requestFail(e, -1);
                    return;
                }
                try
                {
                    // 버퍼 스트림 생성
                    mOutputStreamWriter = new OutputStreamWriter(mOutputStream, getCharSet());
                }
                catch(UnsupportedEncodingException e)
                {
                    // The failure status stays -1 because the server has not answered yet.
                    requestFail(e, -1);
                    return;
                }

                // Text written here stays in the buffer until flush, which is why the flush below
                // must come before getResponseCode.
                mBufferedWriter = new BufferedWriter(mOutputStreamWriter);

                // Logs the full parameter text, or the words param null when no body was given.
                LOG.d("Network PUT Start : " + mUrlAddress + " \r\n Param : " + (_paramStringBuilder == null ? "param null" : _paramStringBuilder.toString()));

                /* Send put request */
                try
                {
                    // With a null builder nothing is written, yet the flush still runs and the
                    // request goes out with an empty body.
                    if(_paramStringBuilder != null)
                    {
                        // 버퍼에 문자열 쓰기
                        mBufferedWriter.write(_paramStringBuilder.toString());
                    }
                    // Pushes buffered characters through the writer chain into the connection's
                    // stream; without it, getResponseCode would complete the request while the
                    // body still sat in the buffer.
                    mBufferedWriter.flush();
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }
                    requestFail(e, -1);
                    return;
                }

                /* Starting request and get the response code */
                try
                {
                    // Completes the upload and reads the status line; a SocketException here means
                    // the connection dropped after or during the body write.
                    mResponseCode = mHttpURLConnection.getResponseCode();
                }
                catch(SocketException e)
                {
                    /*Catches while disconnected */
                    requestFail(e, -1);
                    return;
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }
                    requestFail(e, -1);
                    return;
                }

                /* status code analyzing */
                try
                {
                    // Same 2xx test as the GET thread: codes 200 to 299 read the normal stream,
                    // all others the error stream.
                    if(200 <= mResponseCode && mResponseCode < 300)
                    {
                        // 성공
                        mInputStream = mHttpURLConnection.getInputStream();
                    }
                    else
                    {
                        // 에러
                        mInputStream = mHttpURLConnection.getErrorStream();
                        if(mInputStream == null)
                        {
                            // Routes a bodiless error reply to the catch below so the failure
                            // carries the real status code.
                            throw new IOException("No response body");
                        }
                    }
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }
                    // Unlike the earlier catches, the real response code is reported because the
                    // server has answered.
                    requestFail(e, mResponseCode);
                    return;
                }
                try
                {
                    /* InputStream to InputStreamReader */

                    mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                }
                catch(UnsupportedEncodingException e)
                {
                    requestFail(e, mResponseCode);
                    return;
                }

                /* End request and get the response code */
                mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                // For PUT the delay also covers writing the body; a 200 ms upload followed by a
                // 150 ms reply gives about 350.
                mRequestDelayTime = mRequestEndTime - mRequestStartTime;
                LOG.d("Network PUT End : " + _urlAddress + " (" + "ResponseCode : " + mResponseCode + ", " + "NetworkDelay : " + mRequestDelayTime + " " + ") ");

                /* No response handler */
                if(mHandler == null)
                {
                    // No handler means the answer is read only as far as the status code, then
                    // discarded.
                    clearAllResources();
                    return;
                }

                /* tread to main thread */
                try
                {
                    // The parsed element becomes msg.obj; a parse failure keeps the reader open so
                    // requestFail can log its remaining text.
                    mMessage.obj = new JsonParser().parse(mInputStreamReader);
                }
                catch(Exception e)
                {
                    requestFail(e, mResponseCode);
                    return;
                }

                // Cookies are read before the other values here, unlike the GET thread; the order
                // makes no difference because all are set before sendMessage.
                mHandler.cookies = mHttpURLConnection.getHeaderFields().get("set-cookie");
                /* Setting Values  */
                mHandler.setUrl(mUrlAddress);
                mHandler.setDelay(mRequestDelayTime);
                mHandler.setStatusCode(mResponseCode);
                // The handler receives the message only after url, delay and status have been
                // stored.
                mHandler.sendMessage(mMessage);
                // Closes the writer chain and the reader chain and disconnects; the Message
                // already holds its parsed payload.
                clearAllResources();

                /* RequestThread On Quiet */
            }
        };
    }

    /**
     * POST 요청 스레드를 반환한다.
     */

    public RequestThread byPost(final Nandler _handler, String _urlAddress, final StringBuilder _paramStringBuilder)
    {
        // Same steps as the PUT thread, with the method set to POST; the body is the text of
        // _paramStringBuilder encoded with the thread's charset.
        return new RequestThread()
        {
            @Override
            public void run()
            {
                /* RequestThread On Startup */
                mHandler = _handler;
                mUrlAddress = getUrlAddress(_urlAddress);
                // Stored for reference only; the write step reads _paramStringBuilder directly.
                mUrlParams = _paramStringBuilder;
                mMessage = new Message();

                mRequestStartTime = Calendar.getInstance().getTimeInMillis();

                try
                {

                    // URL 지정
                    mUrl = new URL(mUrlAddress);
                    // 서버 연결, 매개변수 초기화
                    mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
                    mHttpURLConnection.setDoInput(true); // 서버 통신에서 입력 가능한 상태로 만듦 ex) 읽는다
                    mHttpURLConnection.setDoOutput(true); // 서버 통신에서 출력 가능한 상태로 만듦 ex) 쓴다
                    mHttpURLConnection.setUseCaches(true); // 캐시 사용
                    mHttpURLConnection.setConnectTimeout(getTimeOut()); // 연결 타임아웃 설정, 지나면 자동으로 끊어짐
                    mHttpURLConnection.setAllowUserInteraction(true); // User Interaction
                    // Chunk length 0 selects the default chunk size, so the POST body is sent
                    // without a Content-Length header.
                    mHttpURLConnection.setChunkedStreamingMode(0);
                    // 2. http 요청 방식 지정
                    mHttpURLConnection.setRequestMethod("POST");
                    // 3. Content-type 설정
                    mHttpURLConnection.setRequestProperty("Content-type", CONTENT_TYPE);

                    mHttpURLConnection.setRequestProperty("Accept", getAccept());
                    mHttpURLConnection.setRequestProperty("User-Agent", USER_AGENT);

                    /* Default Header Setting */
                    LOG.d("network default header");
                    // Shared defaults are applied first so that a per-thread header with the same
                    // key overrides them.
                    for(String e : getDefaultHeader().keySet())
                    {
                        mHttpURLConnection.setRequestProperty(e, getDefaultHeader().get(e));
                        LOG.d("\t" + e + "  :  " + getDefaultHeader().get(e));
                    }

                    /* Header Setting */
                    LOG.d("network header");
                    for(String e : getHeader().keySet())
                    {
                        mHttpURLConnection.setRequestProperty(e, getHeader().get(e));
                        LOG.d("\t" + e + "  :  " + getHeader().get(e));
                    }
                }
                catch(MalformedURLException e)
                {
                    // Raised for a null or malformed address; no connection has been made.
                    requestFail(e, -1);
                    return;
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }
                    requestFail(e, -1);
                    return;
                }
                catch(ConcurrentModificationException e)
                {
                    requestFail(e, -1);
                    return;
                }

                // getOutputStream opens the connection, so connect and handshake failures for POST
                // usually show up here.
                try
                {
                    // 아웃풋 스트림 생성
                    mOutputStream = mHttpURLConnection.getOutputStream();
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }
                    requestFail(e, -1);
                    return;
                }
                try
                {
                    // 버퍼 스트림 생성
                    mOutputStreamWriter = new OutputStreamWriter(mOutputStream, getCharSet());
                }
                catch(UnsupportedEncodingException e)
                {
                    // Status -1 because nothing has been sent yet.
                    requestFail(e, -1);
                    return;
                }

                // Buffering means nothing reaches the connection until the flush below.
                mBufferedWriter = new BufferedWriter(mOutputStreamWriter);

                LOG.d("Network POST Start : " + mUrlAddress + " \r\n Param : " + (_paramStringBuilder == null ? "param null" : _paramStringBuilder.toString()));

                /* Send post request */
                try
                {
                    // A null builder sends an empty body rather than failing.
                    if(_paramStringBuilder != null)
                    {
                        // 버퍼에 문자열 쓰기
                        mBufferedWriter.write(_paramStringBuilder.toString());
                    }
                    // Must run before getResponseCode, or buffered characters would never reach
                    // the server.
                    mBufferedWriter.flush();
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }
                    requestFail(e, -1);
                    return;
                }

                /* Starting request and get the response code */
                try
                {
                    // Finishes sending the request and reads the status line.
                    mResponseCode = mHttpURLConnection.getResponseCode();
                }
                catch(SocketException e)
                {
                    /*Catches while disconnected */
                    requestFail(e, -1);
                    return;
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }
                    requestFail(e, -1);
                    return;
                }

                /* status code analyzing */
                try
                {
                    // Codes 200 to 299 read the normal stream; others read the error stream, whose
                    // body is still delivered.
                    if(200 <= mResponseCode && mResponseCode < 300)
                    {
                        // 성공
                        mInputStream = mHttpURLConnection.getInputStream();
                    }
                    else
                    {
                        // 에러
                        mInputStream = mHttpURLConnection.getErrorStream();
                        // getErrorStream returns null when the server sent no error body, which is
                        // turned into a failure here.
                        if(mInputStream == null)
                        {
                            throw new IOException("No response body");
                        }
                    }
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }
                    // Reported with the server's status code since a response exists.
                    requestFail(e, mResponseCode);
                    return;
                }
                try
                {
                    /* InputStream to InputStreamReader */
                    mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                }
                catch(UnsupportedEncodingException e)
                {
                    // An unsupported charset name set through setCharSet fails here, after the
                    // server has already answered.
                    requestFail(e, mResponseCode);
                    return;
                }

                /* End request and get the response code */
                mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                // Delay in milliseconds from before URL creation to reader creation, including
                // upload time but not JSON parsing.
                mRequestDelayTime = mRequestEndTime - mRequestStartTime;
                LOG.d("Network POST End : " + _urlAddress + " (" + "ResponseCode : " + mResponseCode + ", " + "NetworkDelay : " + mRequestDelayTime + " " + ") ");

                /* No response handler */
                if(mHandler == null)
                {
                    // Without a handler nothing is parsed or reported.
                    clearAllResources();
                    return;
                }

                /* tread to main thread */
                try
                {
                    // Parses the full response into a JsonElement for msg.obj.
                    mMessage.obj = new JsonParser().parse(mInputStreamReader);
                }
                catch(Exception e)
                {
                    // requestFail will drain and log the unread response text because the reader
                    // is set.
                    requestFail(e, mResponseCode);
                    return;
                }

                // May be null when the response carries no set-cookie header.
                mHandler.cookies = mHttpURLConnection.getHeaderFields().get("set-cookie");
                /* Setting Values  */
                mHandler.setUrl(mUrlAddress);
                mHandler.setDelay(mRequestDelayTime);
                mHandler.setStatusCode(mResponseCode);
                // Delivers the parsed payload after all handler values are in place.
                mHandler.sendMessage(mMessage);
                clearAllResources();

                /* RequestThread On Quiet */
            }
        };
    }

    /**
     * DELETE 요청 스레드를 반환한다.
     */
    public RequestThread byDelete(final Nandler _handler, String _urlAddress)
    {
        // Like the GET thread but with method DELETE and chunk length 0; no output stream is
        // requested and no body is written, so the request carries only headers.
        return new RequestThread()
        {
            @Override
            public void run()
            {
                /* RequestThread On Startup */
                mHandler = _handler;
                mUrlAddress = getUrlAddress(_urlAddress);
                mMessage = new Message();

                // Delay timing starts here, before URL parsing and connection setup.
                mRequestStartTime = Calendar.getInstance().getTimeInMillis();
                try
                {

                    // URL 지정
                    mUrl = new URL(mUrlAddress);
                    // 서버 연결, 매개변수 초기화
                    mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
                    mHttpURLConnection.setDoInput(true); // 서버 통신에서 입력 가능한 상태로 만듦 ex) 읽는다
                    mHttpURLConnection.setUseCaches(true); // 캐시 사용
                    mHttpURLConnection.setConnectTimeout(getTimeOut()); // 연결 타임아웃 설정, 지나면 자동으로 끊어짐
                    mHttpURLConnection.setAllowUserInteraction(true); // User Interaction
                    mHttpURLConnection.setChunkedStreamingMode(0);
                    // 2. http 요청 방식 지정
                    mHttpURLConnection.setRequestMethod("DELETE");
                    // 3. Content-type 설정
                    mHttpURLConnection.setRequestProperty("Content-type", CONTENT_TYPE);

                    mHttpURLConnection.setRequestProperty("Accept", getAccept());
                    mHttpURLConnection.setRequestProperty("User-Agent", USER_AGENT);

                    /* Default Header Setting */
                    LOG.d("network default header");
                    // Default headers first, per-thread headers next, so a per-thread value wins
                    // for the same key.
                    for(String e : getDefaultHeader().keySet())
                    {
                        mHttpURLConnection.setRequestProperty(e, getDefaultHeader().get(e));
                        LOG.d("\t" + e + "  :  " + getDefaultHeader().get(e));
                    }

                    /* Header Setting */
                    LOG.d("network header");
                    for(String e : getHeader().keySet())
                    {
                        mHttpURLConnection.setRequestProperty(e, getHeader().get(e));
                        LOG.d("\t" + e + "  :  " + getHeader().get(e));
                    }
                }
                catch(MalformedURLException e)
                {
                    requestFail(e, -1);
                    return;
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }
                    requestFail(e, -1);
                    return;
                }
                catch(ConcurrentModificationException e)
                {
                    requestFail(e, -1);
                    return;
                }

                // Logged only after configuration succeeded; failures above skip this line.
                LOG.d("Network DELETE Start : " + mUrlAddress);

                /* Starting request and get the response code */
                try
                {
                    // Sends the DELETE and reads the status line; SocketException must be caught
                    // before IOException, its superclass.
                    mResponseCode = mHttpURLConnection.getResponseCode();
                }
                catch(SocketException e)
                {
                    /*Catches while disconnected */
                    requestFail(e, -1);
                    return;
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }
                    requestFail(e, -1);
                    return;
                }

                /* status code analyzing */
                try
                {
                    // Only 2xx reads the normal stream; for example 204 goes here, 410 goes to the
                    // error stream.
                    if(200 <= mResponseCode && mResponseCode < 300)
                    {
                        // 성공
                        mInputStream = mHttpURLConnection.getInputStream();
                    }
                    else
                    {
                        // 에러
                        mInputStream = mHttpURLConnection.getErrorStream();
                        if(mInputStream == null)
                        {
                            throw new IOException("No response body");
                        }
                    }
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }
                    // The real status code is passed because the server has answered.
                    requestFail(e, mResponseCode);
                    return;
                }
                try
                {
                    /* InputStream to InputStreamReader */
                    mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                }
                catch(UnsupportedEncodingException e)
                {
                    requestFail(e, mResponseCode);
                    return;
                }

                /* End request and get the response code */
                mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                // Milliseconds between request start and reader creation, before parsing.
                mRequestDelayTime = mRequestEndTime - mRequestStartTime;
                LOG.d("Network DELETE End : " + _urlAddress + " (" + "ResponseCode : " + mResponseCode + ", " + "NetworkDelay : " + mRequestDelayTime + " " + ") ");

                /* No response handler */
                if(mHandler == null)
                {
                    // The DELETE is still performed even when no handler will hear about it.
                    clearAllResources();
                    return;
                }

                /* tread to main thread */
                try
                {
                    // An empty or non-JSON body makes this throw and report a failure with the
                    // received status code.
                    mMessage.obj = new JsonParser().parse(mInputStreamReader);
                }
                catch(Exception e)
                {
                    requestFail(e, mResponseCode);
                    return;
                }

                // Read from the response headers before the connection is released below.
                mHandler.cookies = mHttpURLConnection.getHeaderFields().get("set-cookie");
                /* Setting Values  */
                mHandler.setUrl(mUrlAddress);
                mHandler.setDelay(mRequestDelayTime);
                mHandler.setStatusCode(mResponseCode);
                // Values on the handler are set before sending so the receiver reads this
                // request's data.
                mHandler.sendMessage(mMessage);
                clearAllResources();

                /* RequestThread On Quiet */
            }
        };
    }

    /* Handler 를 이용한 스레드 생성 -----------------------------------------------------------------------------------------------------------------------*/

    /**
     * GET 요청 스레드를 반환한다.
     */
    public RequestThread byGet(@NonNull final Netback _netback, String _urlAddress)
    {
        // Variant that reports through a Netback: run() wraps it in a WeakHandler on the main
        // looper, so the message is handled on the main thread; unlike the Nandler threads there
        // is no no-handler shortcut and cookies are not collected.
        return new RequestThread()
        {
            @Override
            public void run()
            {
                /* RequestThread On Startup */
                mWeakHandler = new WeakHandler(Looper.getMainLooper(), _netback);
                // The WeakHandler is created as run()'s first step, so every failure below, even
                // one at URL parsing, can be posted through it.
                mUrlAddress = getUrlAddress(_urlAddress);
                mMessage = new Message();

                // Start of the delay measurement, taken before URL parsing.
                mRequestStartTime = Calendar.getInstance().getTimeInMillis();
                try
                {

                    // URL 지정
                    mUrl = new URL(mUrlAddress);// 서버 연결, 매개변수 초기화
                    // Creates the connection object only; nothing is sent until getResponseCode.
                    mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
                    mHttpURLConnection.setDoInput(true); // 서버 통신에서 입력 가능한 상태로 만듦 ex) 읽는다
                    mHttpURLConnection.setUseCaches(true); // 캐시 사용
                    mHttpURLConnection.setConnectTimeout(getTimeOut()); // 타임아웃시간 설정 default: 20초
                    mHttpURLConnection.setAllowUserInteraction(true); // User Interaction
                    mHttpURLConnection.setChunkedStreamingMode(1); // HTTP 라이브러리 대신 HttpURLConnection 클래스를 사용하면 기본은 한번에 모든 데이터를 전송해 버린다.
                    mHttpURLConnection.setRequestMethod("GET"); // GET 방식 지정
                    mHttpURLConnection.setRequestProperty("Content-type", CONTENT_TYPE);

                    mHttpURLConnection.setRequestProperty("Accept", getAccept()); // "Accept: query/json" 이라는 메시지 헤더의 의미는 JSON 형태로 데이터 표현을 독려하는 의미가 있다. 필수는 아니다
                    mHttpURLConnection.setRequestProperty("User-Agent", USER_AGENT);// 사용자 에이전트

                    /* Default Header Setting */
                    LOG.d("network default header");
                    // Shared defaults are set before the per-thread map, so per-thread entries
                    // override shared ones with the same key.
                    for(String e : getDefaultHeader().keySet())
                    {
                        mHttpURLConnection.setRequestProperty(e, getDefaultHeader().get(e));
                        LOG.d("\t" + e + "  :  " + getDefaultHeader().get(e));
                    }

                    /* Header Setting */
                    LOG.d("network header");
                    for(String e : getHeader().keySet())
                    {
                        mHttpURLConnection.setRequestProperty(e, getHeader().get(e));
                        LOG.d("\t" + e + "  :  " + getHeader().get(e));
                    }

                }
                catch(IOException | ConcurrentModificationException e)
                {
                    // One multi-catch covers MalformedURLException, which is an IOException, and
                    // ConcurrentModificationException from the header loops; every case gets the
                    // handshake text check, but only a handshake abort matches it.
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }

                    // The Netback overload of requestFail sets the status on _netback and posts
                    // the empty message through mWeakHandler.
                    requestFail(e, -1, _netback);
                    return;
                }

                LOG.d("Network GET Start : " + mUrlAddress);

                /* Starting request and get the response code */
                try
                {
                    // There is no separate SocketException branch here; a dropped connection falls
                    // into the IOException catch and is reported with status -1.
                    mResponseCode = mHttpURLConnection.getResponseCode();
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }

                    requestFail(e, -1, _netback);
                    return;
                }

                 /* status code analyzing */
                try
                {
                    // 200 to 299 read the success stream; any other code reads the error stream
                    // and, when present, is delivered like a success with that code.
                    if(200 <= mResponseCode && mResponseCode < 300)
                    {
                        // 성공
                        mInputStream = mHttpURLConnection.getInputStream();
                    }
                    else
                    {
                        // 에러
                        mInputStream = mHttpURLConnection.getErrorStream();
                        if(mInputStream == null)
                        {
                            // Turns a bodiless non-2xx reply into a failure carrying the real
                            // status code.
                            throw new IOException("No response body");
                        }
                    }
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }

                    // Reported with the status code just read.
                    requestFail(e, mResponseCode, _netback);
                    return;
                }
                try
                {
                    /* InputStream to InputStreamReader */
                    mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                }
                catch(UnsupportedEncodingException e)
                {
                    // An unsupported charset set through setCharSet fails here after the server
                    // has answered.
                    requestFail(e, mResponseCode, _netback);
                    return;
                }

                /* End request and get the response code */
                mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                // Delay covers connection, request and response headers; JSON parsing below is not
                // included.
                mRequestDelayTime = mRequestEndTime - mRequestStartTime;
                LOG.d("Network GET End : " + _urlAddress + " (" + "ResponseCode : " + mResponseCode + ", " + "NetworkDelay : " + mRequestDelayTime + " " + ") ");

                /* tread to main thread */
                try
                {
                    // The whole response becomes one JsonElement; parse errors go to requestFail,
                    // which logs the remaining text.
                    mMessage.obj = new JsonParser().parse(mInputStreamReader);
                }
                catch(Exception e)
                {
                    requestFail(e, mResponseCode, _netback);
                    return;
                }

                // Url, status and delay are stored on _netback directly, before the message is
                // posted to the main looper.
                _netback.setUrl(mUrlAddress);
                _netback.setStatusCode(mResponseCode);
                _netback.setDelay(mRequestDelayTime);
                // Posts to the main looper; the callback runs later on the main thread while this
                // thread goes on to release resources.
                mWeakHandler.sendMessage(mMessage);
                clearAllResources();

                /* RequestThread On Quiet */
            }
        };
    }

    /**
     * PUT 요청 스레드를 반환한다.
     */

    public RequestThread byPut(final Netback _netback, String _urlAddress, final StringBuilder _paramStringBuilder)
    {
        // PUT through a Netback: same body handling as the Nandler PUT thread, with results posted
        // through a WeakHandler on the main looper.
        return new RequestThread()
        {
            @Override
            public void run()
            {
                /* RequestThread On Startup */
                mWeakHandler = new WeakHandler(Looper.getMainLooper(), _netback);
                mUrlAddress = getUrlAddress(_urlAddress);
                // Kept for reference; the write step reads _paramStringBuilder itself.
                mUrlParams = _paramStringBuilder;
                mMessage = new Message();

                mRequestStartTime = Calendar.getInstance().getTimeInMillis();

                try
                {
                    mUrl = new URL(mUrlAddress);
                    mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
                    mHttpURLConnection.setDoInput(true);
                    // Required before getOutputStream, which refuses to hand out a stream when
                    // output is disabled.
                    mHttpURLConnection.setDoOutput(true);
                    mHttpURLConnection.setUseCaches(true);
                    mHttpURLConnection.setConnectTimeout(getTimeOut());
                    mHttpURLConnection.setAllowUserInteraction(true);
                    // Default chunk size, so the body is streamed without a Content-Length header.
                    mHttpURLConnection.setChunkedStreamingMode(0);
                    mHttpURLConnection.setRequestMethod("PUT");
                    mHttpURLConnection.setRequestProperty("Content-type", CONTENT_TYPE);

                    mHttpURLConnection.setRequestProperty("Accept", getAccept());
                    mHttpURLConnection.setRequestProperty("User-Agent", USER_AGENT);

                    /* Default Header Setting */
                    LOG.d("network default header");
                    // Defaults first, then per-thread headers, so per-thread values win.
                    for(String e : getDefaultHeader().keySet())
                    {
                        mHttpURLConnection.setRequestProperty(e, getDefaultHeader().get(e));
                        LOG.d("\t" + e + "  :  " + getDefaultHeader().get(e));
                    }

                    /* Header Setting */
                    LOG.d("network header");
                    for(String e : getHeader().keySet())
                    {
                        mHttpURLConnection.setRequestProperty(e, getHeader().get(e));
                        LOG.d("\t" + e + "  :  " + getHeader().get(e));
                    }
                }
                catch(IOException | ConcurrentModificationException e)
                {
                    // Applies to every caught setup error; only an exception whose text mentions
                    // an aborted SSL handshake triggers the provider update.
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }

                    requestFail(e, -1, _netback);
                    return;
                }

                // Opening the output stream connects to the server, so network errors can appear
                // here with status -1.
                try
                {
                    // 아웃풋 스트림 생성
                    mOutputStream = mHttpURLConnection.getOutputStream();
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }

                    requestFail(e, -1, _netback);
                    return;
                }
                try
                {
                    // 버퍼 스트림 생성
                    mOutputStreamWriter = new OutputStreamWriter(mOutputStream, getCharSet());
                }
                catch(UnsupportedEncodingException e)
                {
                    // Status -1 since no response has been read.
                    requestFail(e, -1, _netback);
                    return;
                }

                // Characters wait in this buffer until flush is called below.
                mBufferedWriter = new BufferedWriter(mOutputStreamWriter);

                LOG.d("Network PUT Start : " + mUrlAddress + " \r\n Param : " + (_paramStringBuilder == null ? "param null" : _paramStringBuilder.toString()));

                /* Send put request */
                try
                {
                    // A null builder leaves the body empty; the request is still sent.
                    if(_paramStringBuilder != null)
                    {
                        // 버퍼에 문자열 쓰기
                        mBufferedWriter.write(_paramStringBuilder.toString());
                    }
                    // Must happen before getResponseCode so the body reaches the connection.
                    mBufferedWriter.flush();
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }

                    requestFail(e, -1, _netback);
                    return;
                }

                /* Starting request and get the response code */
                try
                {
                    // Finishes the upload and reads the status; any IOException, including a
                    // dropped socket, is reported with -1.
                    mResponseCode = mHttpURLConnection.getResponseCode();
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }

                    requestFail(e, -1, _netback);
                    return;
                }

                /* status code analyzing */
                try
                {
                    // Non-2xx replies still deliver their parsed body, with the status code
                    // telling them apart.
                    if(200 <= mResponseCode && mResponseCode < 300)
                    {
                        // 성공
                        mInputStream = mHttpURLConnection.getInputStream();
                    }
                    else
                    {
                        // 에러
                        mInputStream = mHttpURLConnection.getErrorStream();
                        if(mInputStream == null)
                        {
                            throw new IOException("No response body");
                        }
                    }
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }

                    // Reported with the server's status code.
                    requestFail(e, mResponseCode, _netback);
                    return;
                }
                try
                {
                    /* InputStream to InputStreamReader */
                    mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                }
                catch(UnsupportedEncodingException e)
                {
                    requestFail(e, mResponseCode, _netback);
                    return;
                }

                /* End request and get the response code */
                mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                // Includes body upload time, excludes parsing; for example start 5000 and end 5420
                // give 420.
                mRequestDelayTime = mRequestEndTime - mRequestStartTime;
                LOG.d("Network PUT End : " + _urlAddress + " (" + "ResponseCode : " + mResponseCode + ", " + "NetworkDelay : " + mRequestDelayTime + " " + ") ");

                /* tread to main thread */
                try
                {
                    // Response text becomes the JsonElement in msg.obj.
                    mMessage.obj = new JsonParser().parse(mInputStreamReader);
                }
                catch(Exception e)
                {
                    // The reader is open at this point, so requestFail logs the text the parser
                    // did not consume.
                    requestFail(e, mResponseCode, _netback);
                    return;
                }
                /* Setting Values  */
                _netback.setUrl(mUrlAddress);
                // Delay and status are stored on _netback before the post so the callback sees
                // them.
                _netback.setDelay(mRequestDelayTime);
                _netback.setStatusCode(mResponseCode);
                // The message reaches the Netback on the main thread after this thread has moved
                // on to cleanup.
                mWeakHandler.sendMessage(mMessage);
                clearAllResources();

                /* RequestThread On Quiet */
            }
        };
    }

    /**
     * POST 요청 스레드를 반환한다.
     */

    public RequestThread byPost(@NonNull final Netback _netback, String _urlAddress, final StringBuilder _paramStringBuilder)
    {
        // POST through a Netback: identical in flow to the Netback PUT thread apart from the
        // method name.
        return new RequestThread()
        {
            @Override
            public void run()
            {
                /* RequestThread On Startup */
                mWeakHandler = new WeakHandler(Looper.getMainLooper(), _netback);
                mUrlAddress = getUrlAddress(_urlAddress);
                // Stored on the thread; the body itself is taken from _paramStringBuilder at write
                // time.
                mUrlParams = _paramStringBuilder;
                mMessage = new Message();

                mRequestStartTime = Calendar.getInstance().getTimeInMillis();

                try
                {

                    // URL 지정
                    mUrl = new URL(mUrlAddress);
                    // 서버 연결, 매개변수 초기화
                    mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
                    mHttpURLConnection.setDoInput(true); // 서버 통신에서 입력 가능한 상태로 만듦 ex) 읽는다
                    mHttpURLConnection.setDoOutput(true); // 서버 통신에서 출력 가능한 상태로 만듦 ex) 쓴다
                    mHttpURLConnection.setUseCaches(true); // 캐시 사용
                    mHttpURLConnection.setConnectTimeout(getTimeOut()); // 연결 타임아웃 설정, 지나면 자동으로 끊어짐
                    mHttpURLConnection.setAllowUserInteraction(true); // User Interaction
                    // Chunk length 0 uses the default chunk size for streaming the POST body.
                    mHttpURLConnection.setChunkedStreamingMode(0);
                    // 2. http 요청 방식 지정
                    mHttpURLConnection.setRequestMethod("POST");
                    // 3. Content-type 설정
                    mHttpURLConnection.setRequestProperty("Content-type", CONTENT_TYPE);

                    mHttpURLConnection.setRequestProperty("Accept", getAccept());
                    mHttpURLConnection.setRequestProperty("User-Agent", USER_AGENT);

                    /* Default Header Setting */
                    LOG.d("network default header");
                    // Shared headers first, then per-thread ones, so per-thread values override.
                    for(String e : getDefaultHeader().keySet())
                    {
                        mHttpURLConnection.setRequestProperty(e, getDefaultHeader().get(e));
                        LOG.d("\t" + e + "  :  " + getDefaultHeader().get(e));
                    }

                    /* Header Setting */
                    LOG.d("network header");
                    for(String e : getHeader().keySet())
                    {
                        mHttpURLConnection.setRequestProperty(e, getHeader().get(e));
                        LOG.d("\t" + e + "  :  " + getHeader().get(e));
                    }
                }
                catch(IOException | ConcurrentModificationException e)
                {
                    // Only errors whose text mentions an aborted SSL handshake trigger
                    // createSSLContextEngine; this request still fails.
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }

                    requestFail(e, -1, _netback);
                    return;
                }

                // Connects to the server; failures here have no status code yet.
                try
                {
                    // 아웃풋 스트림 생성
                    mOutputStream = mHttpURLConnection.getOutputStream();
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }

                    requestFail(e, -1, _netback);
                    return;
                }
                try
                {
                    // 버퍼 스트림 생성
                    mOutputStreamWriter = new OutputStreamWriter(mOutputStream, getCharSet());
                }
                catch(UnsupportedEncodingException e)
                {
                    // Reported with -1 because nothing has been sent.
                    requestFail(e, -1, _netback);
                    return;
                }

                // Output stays buffered until the flush below.
                mBufferedWriter = new BufferedWriter(mOutputStreamWriter);

                LOG.d("Network POST Start : " + mUrlAddress + " \r\n Param : " + (_paramStringBuilder == null ? "param null" : _paramStringBuilder.toString()));

                /* Send post request */
                try
                {
                    // No builder means an empty POST body.
                    if(_paramStringBuilder != null)
                    {
                        // 버퍼에 문자열 쓰기
                        mBufferedWriter.write(_paramStringBuilder.toString());
                    }
                    // Flushing before getResponseCode is what makes the body part of the request.
                    mBufferedWriter.flush();
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }

                    requestFail(e, -1, _netback);
                    return;
                }

                /* Starting request and get the response code */
                try
                {
                    // Sends the rest of the request and reads the status line.
                    mResponseCode = mHttpURLConnection.getResponseCode();
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }

                    requestFail(e, -1, _netback);
                    return;
                }

                /* status code analyzing */
                try
                {
                    // 2xx reads the success stream; other codes read the error stream.
                    if(200 <= mResponseCode && mResponseCode < 300)
                    {
                        // 성공
                        mInputStream = mHttpURLConnection.getInputStream();
                    }
                    else
                    {
                        // 에러
                        mInputStream = mHttpURLConnection.getErrorStream();
                        if(mInputStream == null)
                        {
                            // A non-2xx reply without body becomes a failure with its real status
                            // code.
                            throw new IOException("No response body");
                        }
                    }
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }

                    // Reported with the status code already read.
                    requestFail(e, mResponseCode, _netback);
                    return;
                }
                try
                {
                    /* InputStream to InputStreamReader */
                    mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                }
                catch(UnsupportedEncodingException e)
                {
                    requestFail(e, mResponseCode, _netback);
                    return;
                }

                /* End request and get the response code */
                mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                // Milliseconds from request start to reader creation.
                mRequestDelayTime = mRequestEndTime - mRequestStartTime;
                LOG.d("Network POST End : " + _urlAddress + " (" + "ResponseCode : " + mResponseCode + ", " + "NetworkDelay : " + mRequestDelayTime + " " + ") ");

                /* tread to main thread */
                try
                {
                    // Parses the response body into msg.obj.
                    mMessage.obj = new JsonParser().parse(mInputStreamReader);
                }
                catch(Exception e)
                {
                    requestFail(e, mResponseCode, _netback);
                    return;
                }

              /* Setting Values  */
                _netback.setUrl(mUrlAddress);
                _netback.setDelay(mRequestDelayTime);
                _netback.setStatusCode(mResponseCode);
                // Posts the result to the main looper; cleanup on this thread follows immediately.
                mWeakHandler.sendMessage(mMessage);
                clearAllResources();

                /* RequestThread On Quiet */
            }
        };
    }

    /**
     * DELETE 요청 스레드를 반환한다.
     */
    public RequestThread byDelete(final Netback _netback, String _urlAddress)
    {
        // DELETE through a Netback: headers only, no output stream, result posted to the main
        // looper.
        return new RequestThread()
        {
            @Override
            public void run()
            {
                /* RequestThread On Startup */
                mWeakHandler = new WeakHandler(Looper.getMainLooper(), _netback);
                // The address passes through getUrlAddress, which returns it as is.
                mUrlAddress = getUrlAddress(_urlAddress);
                mMessage = new Message();

                mRequestStartTime = Calendar.getInstance().getTimeInMillis();

                try
                {

                    // URL 지정
                    mUrl = new URL(mUrlAddress);
                    // 서버 연결, 매개변수 초기화
                    mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
                    mHttpURLConnection.setDoInput(true); // 서버 통신에서 입력 가능한 상태로 만듦 ex) 읽는다
                    mHttpURLConnection.setUseCaches(true); // 캐시 사용
                    mHttpURLConnection.setConnectTimeout(getTimeOut()); // 연결 타임아웃 설정, 지나면 자동으로 끊어짐
                    mHttpURLConnection.setAllowUserInteraction(true); // User Interaction
                    // Chunk length 0 asks for the default chunk size.
                    mHttpURLConnection.setChunkedStreamingMode(0);
                    // 2. http 요청 방식 지정
                    mHttpURLConnection.setRequestMethod("DELETE");
                    // 3. Content-type 설정
                    mHttpURLConnection.setRequestProperty("Content-type", CONTENT_TYPE);

                    mHttpURLConnection.setRequestProperty("Accept", getAccept());
                    mHttpURLConnection.setRequestProperty("User-Agent", USER_AGENT);

                    /* Default Header Setting */
                    LOG.d("network default header");
                    // Defaults first so per-thread headers with the same key replace them.
                    for(String e : getDefaultHeader().keySet())
                    {
                        mHttpURLConnection.setRequestProperty(e, getDefaultHeader().get(e));
                        LOG.d("\t" + e + "  :  " + getDefaultHeader().get(e));
                    }

                    /* Header Setting */
                    LOG.d("network header");
                    for(String e : getHeader().keySet())
                    {
                        mHttpURLConnection.setRequestProperty(e, getHeader().get(e));
                        LOG.d("\t" + e + "  :  " + getHeader().get(e));
                    }
                }
                catch(IOException | ConcurrentModificationException e)
                {
                    // The handshake text check runs for every caught setup error.
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }

                    requestFail(e, -1, _netback);
                    return;
                }

                // Logged only when configuration succeeded.
                LOG.d("Network DELETE Start : " + mUrlAddress);

                /* Starting request and get the response code */
                try
                {
                    // Sends the DELETE and reads the status; errors are reported with -1.
                    mResponseCode = mHttpURLConnection.getResponseCode();
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }

                    requestFail(e, -1, _netback);
                    return;
                }

                /* status code analyzing */
                try
                {
                    // 200 to 299 read the success stream; others the error stream.
                    if(200 <= mResponseCode && mResponseCode < 300)
                    {
                        // 성공
                        mInputStream = mHttpURLConnection.getInputStream();
                    }
                    else
                    {
                        // 에러
                        mInputStream = mHttpURLConnection.getErrorStream();
                        if(mInputStream == null)
                        {
                            // Turns an error reply without body into a failure with the real code.
                            throw new IOException("No response body");
                        }
                    }
                }
                catch(IOException e)
                {
                    if(e.toString().contains("SSL handshake aborted"))
                    {
                        createSSLContextEngine();
                    }

                    // Reported with the status code just read.
                    requestFail(e, mResponseCode, _netback);
                    return;
                }
                try
                {
                    /* InputStream to InputStreamReader */
                    mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                }
                catch(UnsupportedEncodingException e)
                {
                    requestFail(e, mResponseCode, _netback);
                    return;
                }

                /* End request and get the response code */
                mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                // Delay from request start to reader creation, in milliseconds.
                mRequestDelayTime = mRequestEndTime - mRequestStartTime;
                LOG.d("Network DELETE End : " + _urlAddress + " (" + "ResponseCode : " + mResponseCode + ", " + "NetworkDelay : " + mRequestDelayTime + " " + ") ");

                /* tread to main thread */
                try
                {
                    // Response body becomes a JsonElement; a parse error reports failure with the
                    // received code.
                    mMessage.obj = new JsonParser().parse(mInputStreamReader);
                }
                catch(Exception e)
                {
                    requestFail(e, mResponseCode, _netback);
                    return;
                }

                /* Setting Values  */
                _netback.setUrl(mUrlAddress);
                // Values are stored on _netback before posting the message.
                _netback.setDelay(mRequestDelayTime);
                _netback.setStatusCode(mResponseCode);
                // The callback runs on the main thread after this post.
                mWeakHandler.sendMessage(mMessage);
                clearAllResources();

                /* RequestThread On Quiet */
            }
        };
    }


    /**
     * 네트워크 스레드 클래스
     */

    public class RequestThread extends Thread// Thread를 상속 받음
    {
        private String charSet = CHAR_SET_UTF8;
        private int timeOut = 20000;
        private String accept = ACCEPT_X_X;
        /**
         * Per-thread headers applied after the shared defaults; created lazily by getHeader or
         * setHeader.
         */
        private HashMap<String, String> mHeaderMap; // Request header

        /**
         * Takes no arguments; each by* method supplies run() through an anonymous subclass, and
         * callers adjust settings through the setters before start().
         */
        public RequestThread()
        {
        }

        // Network That Members
        public String mUrlAddress = "";// 주소값
        /**
         * Holds the PUT or POST parameter builder; GET and DELETE threads leave it null.
         */
        public StringBuilder mUrlParams = null;
        /**
         * Set only by the Netback threads, as the first step of run(); the Netback overload of
         * requestFail checks it before posting.
         */
        @NonNull protected WeakHandler mWeakHandler = null;
        /**
         * Set only by the Nandler threads and may be null, in which case responses are read but
         * not delivered and failures are only logged.
         */
        protected Nandler mHandler = null;// 비동기 회신을 위한 핸들러
        protected URL mUrl = null;// 웹 페이지의 위치를 가지는
        protected HttpURLConnection mHttpURLConnection = null; // HTTP 프로토콜을 처리하는
        protected OutputStream mOutputStream = null; // 이게 바이트용
        protected DataOutputStream mDataOutputStream = null;
        protected OutputStreamWriter mOutputStreamWriter = null; // 한글데이터를 쓰기 위함 문자형, 문자 base
        protected BufferedWriter mBufferedWriter = null; // 문자열을 네트워크로 전송
        protected InputStream mInputStream = null; // 서버에서 응답을 받는
        protected InputStreamReader mInputStreamReader = null;
        protected Message mMessage = null;// 메인 스레드에 전달할 메시지
        protected long mRequestStartTime = 0; // 요청 시작 시간
        protected long mRequestEndTime = 0; // 요청 종료 시간
        protected long mRequestDelayTime = 0; // 요청 지연 시간
        /**
         * Stays -1 until getResponseCode succeeds; failures reported before that point pass -1 as
         * the status.
         */
        protected int mResponseCode = -1; // HttpURLConnnection Code

        public String getCharSet()
        {
            return charSet;
        }

        public void setCharSet(String charSet)
        {
            // Takes effect only before start(); the name is not checked here, and an unknown name
            // fails later inside run() with UnsupportedEncodingException.
            this.charSet = charSet;
        }

        public int getTimeOut()
        {
            return timeOut;
        }

        public void setTimeOut(int timeOut)
        {
            // Milliseconds for the connect phase, passed to setConnectTimeout; 0 means wait
            // without limit, and a negative value makes setConnectTimeout throw
            // IllegalArgumentException.
            this.timeOut = timeOut;
        }

        public String getAccept()
        {
            return accept;
        }

        public void setAccept(String accept)
        {
            // The value replaces the Accept header that run() sets, unless a header map also holds
            // an Accept entry, which is applied later and wins.
            this.accept = accept;
        }

        public HashMap<String, String> getHeader()
        {
            // Lazy creation keeps the header loops in run() from ever seeing null.
            if(mHeaderMap == null)
            {
                mHeaderMap = new HashMap<String, String>();
            }

            return mHeaderMap;
        }

        /**
         * Returns this so calls can be chained, for example byGet(handler, url).setHeader("A",
         * "1").setHeader("B", "2").start(); null or empty keys and values are ignored.
         */
        public RequestThread setHeader(String _key, String _value)
        {
            if(_key == null || _value == null || "".equals(_key) || "".equals(_value))
            {
                return this;
            }

            if(mHeaderMap == null)
            {
                mHeaderMap = new HashMap<String, String>();
            }

            // A repeated key replaces its earlier value.
            mHeaderMap.put(_key, _value);
            return this;
        }

        /**
         * Reports a failure to the Nandler: logs any unread response text and the exception with
         * its status code, sends an empty Message if a handler exists, then releases every
         * resource.
         */
        protected void requestFail(Exception e, int _statusCode)
        {
            // The reader is non-null only when the failure happens after it was created, which in
            // run() means a JSON parse failure; its remaining text is drained into the error log.
            if(mInputStreamReader != null)
            {
                BufferedReader br = null;
                try
                {
                    br = new BufferedReader(mInputStreamReader);
                    LOG.e("REQUEST FAIL");
                    String strLine;

                    // Reads until the end of the stream, so a large unread body is logged line by
                    // line in full.
                    while((strLine = br.readLine()) != null)
                    {
                        LOG.e(" " + "\t" + " " + strLine);
                    }
                }
                catch(Exception e2)
                {
                    LOG.e(e2);
                }

                // br is null only if the BufferedReader constructor itself failed.
                if(br != null)
                {
                    try
                    {
                        // Closing the BufferedReader also closes mInputStreamReader;
                        // clearAllResources closes it again, which a closed reader ignores.
                        br.close();
                    }
                    catch(Exception e2)
                    {
                        LOG.e(e2);
                    }
                }
            }

            // Status -1 in this log means no response code was read.
            LOG.e("requestFail StatusCode : " + _statusCode, e);

            // Without a handler the failure is only logged.
            if(mHandler != null)
            {
                // Setting
                mHandler.setStatusCode(_statusCode);
                // A fresh Message with obj null tells the receiver the request failed; only the
                // status code is updated here, so the handler's url and delay keep earlier values.
                mHandler.sendMessage(new Message());
            }
            // Run last so the reader drained above and all other streams are closed and the
            // connection dropped.
            clearAllResources();
        }

        /**
         * Netback counterpart of requestFail: same logging, but the status goes onto _netback and
         * the empty Message is posted through mWeakHandler to the main looper.
         */
        protected void requestFail(Exception e, int _statusCode,@NonNull final Netback _netback)
        {
            // Non-null only after a JSON parse failure, when unread response text is available to
            // log.
            if(mInputStreamReader != null)
            {
                BufferedReader br = null;
                try
                {
                    br = new BufferedReader(mInputStreamReader);
                    LOG.e("REQUEST FAIL");
                    String strLine;

                    while((strLine = br.readLine()) != null)
                    {
                        LOG.e(" " + "\t" + " " + strLine);
                    }
                }
                catch(Exception e2)
                {
                    LOG.e(e2);
                }

                // Closing the BufferedReader closes the reader beneath it as well.
                if(br != null)
                {
                    try
                    {
                        br.close();
                    }
                    catch(Exception e2)
                    {
                        LOG.e(e2);
                    }
                }
            }

            LOG.e("requestFail StatusCode : " + _statusCode, e);

            // Every Netback thread sets mWeakHandler first in run(), so in those threads this
            // check always passes.
            if(mWeakHandler != null)
            {
                /*Setting Values*/
                _netback.setStatusCode(_statusCode);
                mWeakHandler.sendMessage(new Message());// 빈 메시지로 실패를 전달
            }
            // Releases streams and the connection after the failure has been posted.
            clearAllResources();
        }

        /**
         * Closes the output side from outermost to innermost writer, then the input reader before
         * its stream, then disconnects; each step has its own try so one failing close does not
         * skip the rest.
         */
        protected void clearAllResources()// Network Release
        {

            try
            {
                // Closing the BufferedWriter also flushes and closes the writers and stream
                // beneath it; the later closes then act on already closed objects.
                if(mBufferedWriter != null)
                {
                    mBufferedWriter.close();
                }

                // Fields are nulled so a second call does nothing; if close throws, this
                // assignment is skipped and the field keeps its reference.
                mBufferedWriter = null;
            }
            catch(IOException e)
            {
                LOG.e(e);
            }

            try
            {
                if(mOutputStreamWriter != null)
                {
                    mOutputStreamWriter.close();
                }

                mOutputStreamWriter = null;
            }
            catch(IOException e)
            {
                LOG.e(e);
            }

            try
            {
                if(mOutputStream != null)
                {
                    mOutputStream.close();
                }
                mOutputStream = null;
            }
            catch(IOException e)
            {
                LOG.e(e);
            }

            try
            {
                if(mDataOutputStream != null)
                {
                    mDataOutputStream.close();
                }
                mDataOutputStream = null;
            }
            catch(IOException e)
            {
                LOG.e(e);
            }

            try// IOStream 일치해야 됨
            {
                // The reader is closed before the raw stream, matching the order in which they
                // wrap each other.
                if(mInputStreamReader != null)
                {
                    mInputStreamReader.close();
                }

                mInputStreamReader = null;
            }
            catch(IOException e)
            {
                LOG.e(e);
            }


            try
            {
                if(mInputStream != null)
                {
                    mInputStream.close();
                }

                // After this, requestFail sees no reader and has nothing to drain.
                mInputStream = null;
            }
            catch(IOException e)
            {
                LOG.e(e);
            }

            try
            {
                if(mHttpURLConnection != null)
                {
                    // Done after all streams are closed; disconnect releases the connection's
                    // socket.
                    mHttpURLConnection.disconnect();
                }
                mHttpURLConnection = null;
            }
            catch(Exception e)
            {
                LOG.e(e);
            }
        }
    }





    /**
     * Every request thread passes its address through here before building the URL; the address is
     * returned unchanged, null included.
     */
    public String getUrlAddress(String _urlAddress)
    {
        return _urlAddress;
    }

    /**
     * On devices below API 21, asks Google Play services to update the security provider and then
     * builds a TLSv1.2 SSLContext with default managers and creates an engine from it; on API 21
     * and later it does nothing. Run() calls it only after an exception whose text mentions an
     * aborted SSL handshake.
     */
    public void createSSLContextEngine()
    {
        // API 21 미만 단말의 SSL 에러 처리 관련

        if(Build.VERSION.SDK_INT < 21)
        {
            try
            {   // Android Security Internal Setting
                // installIfNeeded needs an application context and throws when Play services are
                // missing or too old; the catch below prints any such error.
                ProviderInstaller.installIfNeeded(App.getAppContext());
                // The context and the engine exist only inside this block; neither is stored in a
                // field nor set as a default.
                SSLContext mSslContext = SSLContext.getInstance("TLSv1.2");
                mSslContext.init(null, null, null);
                mSslContext.createSSLEngine();

            }
            catch(Exception e)
            {
                // Errors are printed to standard error and never reach the caller, so the failing
                // request is reported the same way whether or not this succeeded.
                e.printStackTrace();
            }
        }
    }

}
