/*
 * Talks to an alarm-panel SOAP web service. Each public operation builds an envelope string and
 * posts it through execute, which adds the shared headers and Basic credentials.
 * GetStringBuilderXml then reads the body, XmlParser turns it into a TreeNode, and a Parser method
 * fills caller-supplied objects and returns a TASError. A single instance from getInstance holds a
 * pooled client from getThreadSafeClient. Two pieces of shared state: rep, the panel status stored
 * by status-changing calls, and customerDetails, filled by sendRegistrationIdToServer, whose panel
 * type makes CPArm choose between a whole-panel request and a per-partition CPPartArm request.
 * Exceptions are caught and printed, so most operations return null on failure instead of
 * throwing.
 */
package com.eltanix.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.eltanix.GeneralInfo;
import com.eltanix.entities.Alert;
import com.eltanix.entities.ExtendedCPStatus;
import com.eltanix.entities.PIRCamInfo;
import com.eltanix.entities.PartArmState;
import com.eltanix.entities.PartStsOrCtrl;
import com.eltanix.entities.TASError;
import com.eltanix.entities.TCPLogRecord;
import com.eltanix.entities.TCPZone;
import com.eltanix.entities.TCustomerDetails;
import com.eltanix.entities.THomeAutomationDevice;
import com.eltanix.entities.TSystemStatus;
import com.eltanix.entities.VideoEvent;
import com.eltanix.template.TotalCount;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import xmlTree.TreeNode;
import xmlTree.XmlParser;

public class WebServiceHandler {

	/**
	 * Connection-establishment timeout in milliseconds (20000); static, so every client built by
	 * getThreadSafeClient gets the same value.
	 */
	private static int timeout = 20 * 1000;
	/**
	 * Read (SO_TIMEOUT) timeout in milliseconds (60000). A response that stalls longer than this
	 * makes the request throw, which the callers catch and turn into a null result.
	 */
	private static int socketTimeout = 60*1000; 

	/**
	 * Client used by execute and GetPicture; set only by the constructors. Operations call
	 * getInstance().execute, so their requests go through the singleton's client even when invoked
	 * on another instance.
	 */
	private HttpClient httpClient = null;

	/**
	 * Stored by setUsername only; execute takes its credentials from GeneralInfo through
	 * GetEecodedCredntial, not from this field or password.
	 */
	private String username = null;
	private String password = null;
	/**
	 * Last panel status known to this handler. setRep replaces it after status-changing calls, and
	 * changeArmToPartArm reads its partition list to decide which partitions to arm.
	 */
	private ExtendedCPStatus rep;
	/**
	 * Filled in place by sendRegistrationIdToServer; its panel-type field decides whether CPArm
	 * arms the whole panel or each partition.
	 */
	private TCustomerDetails customerDetails;

	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

	/**
	 * Both constructors create empty rep and customerDetails objects, so their getters do not
	 * return null before the first server call.
	 */
	public WebServiceHandler() {
		setHttpClient(new DefaultHttpClient());
		rep = new ExtendedCPStatus();
		customerDetails = new TCustomerDetails();
	}
	/**
	 * Used by the singleton holder to inject the pooled, timeout-configured client from
	 * getThreadSafeClient.
	 */
	public WebServiceHandler(HttpClient httpClient) {
		setHttpClient(httpClient);
		rep = new ExtendedCPStatus();
		customerDetails = new TCustomerDetails();
	}

	private static WebServiceHandler singletonObject;


	/**
	 * Builds a client whose ThreadSafeClientConnManager pools connections, so the shared singleton
	 * can be used from several threads at once. If any setup step throws, it falls back to a plain
	 * DefaultHttpClient that has none of the timeouts or scheme registrations below.
	 */
	public static DefaultHttpClient getThreadSafeClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			KeyStore trustStore = null; // the platform's trusted certificates

			// Socket creation is delegated to MySSLSocketFactory's own SSLContext; the host-name
			// verifier set next is applied by this factory to each https connection.
			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);


			// The same params object is handed to both the connection manager and the client, so
			// the protocol version, charset and timeouts set here apply to every pooled
			// connection.
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			
			// Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(params, timeout);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(params, socketTimeout); 


			// Default ports used when a URL names none: 80 for http and 443 for https.
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);


			client = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// Logs only a fixed tag; the exception itself is discarded, and the fallback client
			// below is returned.
			Log.i("DefaultHttpClient","DefaultHttpClient");
			client = new DefaultHttpClient();
		}

		return client;

	}

	/**
	 * Initialization-on-demand holder: INSTANCE is created the first time this runs, and JVM class
	 * initialization guarantees this happens once, even when several threads call it concurrently.
	 */
	public static WebServiceHandler getInstance() {
		return WebServiceHandlerHolder.INSTANCE;
	}

	private void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;

	}
	private HttpClient getHttpClient() {
		return httpClient;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * Sends an empty GetUserAppSettings request; the Parser copies the returned settings into out.
	 * If sending, reading or parsing throws, err stays null and out may be partly filled.
	 */
	public TASError getUserAppSettings(Hashtable<String, String> out) {
		TASError err = null;
		HttpPost reqPost = new HttpPost(GeneralInfo.getServiceUrl());
		reqPost.addHeader("SOAPAction","http://elecline.com/ELAS/GetUserAppSettings");
		String soapXmlStringRequest = "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body><GetUserAppSettings/></soap:Body></soap:Envelope>"; 
		try {
			StringEntity se = new StringEntity(soapXmlStringRequest,"UTF-8");
			reqPost.setEntity(se); 
			HttpResponse validateResponse =  getInstance().execute(reqPost);
			String xml = getInstance().GetStringBuilderXml(validateResponse);
			// Logs the whole response body at debug level.
			Log.d("WebServiceHandler.GetUserAppSettings", " xml res: "+ xml);
			XmlParser xmlParser = new XmlParser();
			TreeNode treeNode = xmlParser.parse(xml);
			Parser parser = new Parser();
			err = parser.parseGetUserAppSettings(treeNode,out);

		} catch (Exception ex) {
			ex.printStackTrace();

		}

		Log.d("WebServiceHandler.GetUserAppSettings", " finished getUserAppSerrings");
		return err;
	}
	
	/**
	 * Builds a KeyVal element for each selected key. With getOnlyPurchaseReceipt true only the
	 * three receipt keys are sent; with false every other key is sent, so the two modes split the
	 * table. For example, {lang=en, android_google_play_payload=p} sends only the payload in true
	 * mode and only lang in false mode.
	 */
	public TASError setUserAppSettings(Hashtable<String, String> in, boolean getOnlyPurchaseReceipt) {
		TASError err = null;
		HttpPost reqPost = new HttpPost(GeneralInfo.getServiceUrl());
		reqPost.addHeader("SOAPAction","http://elecline.com/ELAS/SetUserAppSettings");
		String parameter = "<WURequest:appSettings>";
		// Hashtable key order is unspecified, so the KeyVal elements may appear in any order; the
		// server receives them as a list.
		for(String key : in.keySet()){
			boolean ok;
			if(getOnlyPurchaseReceipt) {
				ok = key.equals("iphone_app_store_receipt") || key.equals("iphone_app_store_receipt_date") || key.equals("android_google_play_payload");
			} else {
				ok = !(key.equals("iphone_app_store_receipt") || key.equals("iphone_app_store_receipt_date") || key.equals("android_google_play_payload"));
			}
			if(ok) {
				String val = in.get(key);
				// Key and value are concatenated into the element text exactly as stored in the
				// table.
				String keyVal = "<WURequest:KeyVal><WURequest:Key>"+key+"</WURequest:Key><WURequest:Val>"+val+"</WURequest:Val></WURequest:KeyVal>";
				parameter += keyVal;
		}	}
		parameter+="</WURequest:appSettings>";
		String soapXmlStringRequest = "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:WURequest=\"http://elecline.com/ELAS\" xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>"+
				"<WURequest:SetUserAppSettings>"+ parameter+ "</WURequest:SetUserAppSettings></soap:Body></soap:Envelope>"; 
		
		try {
			StringEntity se = new StringEntity(soapXmlStringRequest,"UTF-8");
			reqPost.setEntity(se); 
			HttpResponse validateResponse =  getInstance().execute(reqPost);
			String xml = getInstance().GetStringBuilderXml(validateResponse);
			XmlParser xmlParser = new XmlParser();
			TreeNode treeNode = xmlParser.parse(xml);
			Parser parser = new Parser();
			err = parser.parseSetUserAppSettings(treeNode);

		} catch (Exception ex) {
			ex.printStackTrace();

		}

		// Log tag reuses the GetUserAppSettings name; only the message text identifies this
		// method.
		Log.d("WebServiceHandler.GetUserAppSettings", " finished setUserAppSettings");
		return err;
	}
	/**
	 * Reads the panel family from bits 24 to 27 of the panel type, because >> binds tighter than
	 * &. For example, type 0x05000010 becomes 0x05, so it returns true; 0x03000010 becomes 3, so
	 * it returns false. The mask keeps the result in 0..15 even for negative types.
	 */
	public boolean isControlPanleSupportsPartitions() {
		int cp = getCustomerDetails().getcPTypeField();
		cp = cp >> 24 & 0x0F;

		if (cp == 4 || cp == 5)
			return true;

		return false;
	}	

	/**
	 * Maps the requested system status to a partition arm state; any status other than the three
	 * handled leaves NotSet. Partition IDs come from the stored rep (getRep()), not from the rep
	 * argument, so a getCPState or similar call must have stored a status first. A null reply or
	 * partition list throws out of this method, since nothing here catches.
	 */
	private TASError changeArmToPartArm(String passCode, TSystemStatus newSystemStatus, ExtendedCPStatus rep) {
		PartArmState partArmState = PartArmState.NotSet;  

		switch (newSystemStatus) {
		case Disarmed:
			partArmState = PartArmState.Disarm;
			break;
		case FullArm:
			partArmState = PartArmState.AwayArm;
			break;
		case PartArm:
			partArmState = PartArmState.PartialArm;
			break;
		}
		List<PartStsOrCtrl> parts = getRep().geteCReplyField().getPartStsOrCtrlField();

		// The array is sized from the list, so it is never null; the check below only catches an
		// empty list, which returns ASInternalError without sending a request.
		int [] partitions = new int[parts.size()];

		int i = 0;
		for (PartStsOrCtrl part: parts) {
			partitions[i] = part.getIdField();
			i++;
		}
		
		if (partitions == null || partitions.length == 0) {
			return TASError.ASInternalError;
		}
		// group, in case of partition-system-control-panel, is always -1
		return CPPartArm(passCode, partitions, -1, partArmState, rep);
	}


	/**
	 * Arms or disarms the control panel; panels with partitions are armed per partition.
	 * @param passCode
	 * @param newSystemStatus
	 * @param rep
	 * @return
	 */
	public TASError CPArm(String passCode, TSystemStatus newSystemStatus, ExtendedCPStatus rep) {
		TASError err = null;
		// The partition path stores rep inside CPPartArm; only the whole-panel path below calls
		// setRep here.
		if(isControlPanleSupportsPartitions())
			err = changeArmToPartArm(passCode, newSystemStatus, rep);
		else {
			HttpPost reqPost = new HttpPost(GeneralInfo.getServiceUrl());
			reqPost.addHeader("SOAPAction","http://elecline.com/ELAS/CPArm");
			String soapXmlStringRequest = "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>"+
					"<CPArm xmlns='http://elecline.com/ELAS'><PassCode>%s</PassCode><NewSystemStatus>%s</NewSystemStatus></CPArm></soap:Body></soap:Envelope>"; 

			// Fills the pass code and the enum's toString() into the two %s slots; neither is
			// XML-escaped.
			soapXmlStringRequest = String.format(soapXmlStringRequest, passCode,newSystemStatus.toString()); 

			try {
				StringEntity se = new StringEntity(soapXmlStringRequest,"UTF-8");
				reqPost.setEntity(se); 
				HttpResponse validateResponse =  getInstance().execute(reqPost);
				String xml = getInstance().GetStringBuilderXml(validateResponse);
				XmlParser xmlParser = new XmlParser();
				TreeNode treeNode = xmlParser.parse(xml);
				Parser parser = new Parser();
				err = parser.parseCPArmResponse(treeNode,rep);
			} catch (Exception ex) {
				ex.printStackTrace();

			}
			Log.d("WebServiceHandler.CPArm", " setRep");
			// Runs even when the request or parsing threw, so the caller's rep becomes the stored
			// status whatever its contents.
			setRep(rep);
		}  
		return err;
	}

	/**
	 * EN: If group is not -1, partArmState is ignored
	 * @param partitions
	 * @param group
	 * @param partArmState
	 * @return
	 */
	private String makeXmlOutOfPartitionsAndGroups(int[] partitions, int group, PartArmState partArmState) {
		// Builds one PartStsOrCtrl element per partition for the Partitions body of CPPartArm.
		String xml = "";
		String armState = "NotSet";
		// A null or empty array yields an empty string, so the request carries an empty Partitions
		// element.
		if (partitions == null || partitions.length < 1) {
			return "";
		}

		// With a group, the arm state is sent as NotSet and the group element carries State Arm
		// instead.
		if (group != -1) { // using group, let it control the armState
			armState = "NotSet";
		}
		else {
			armState = partArmState.toString();
		}

		// Without a group (-1), each partition still gets an empty Groups element.
		String groupsXML = "<WURequest:Groups />";
		if (group != -1) {
			groupsXML = "<WURequest:Groups><WURequest:GroupStsOrCtrl><WURequest:ID>%d</WURequest:ID><WURequest:State>Arm</WURequest:State></WURequest:GroupStsOrCtrl></WURequest:Groups>";
			groupsXML = String.format(groupsXML, group);
		}
		// Every partition gets the same arm state and groups element; ReadyState and AlarmState
		// are fixed values. For example, {1, 2} with group -1 and PartialArm yields two elements,
		// ID 1 and ID 2, both with ArmedState set to PartialArm's toString().
		for (int i =0; i < partitions.length; i++) {
			xml += String.format("<WURequest:PartStsOrCtrl><WURequest:ID>%d</WURequest:ID><WURequest:ReadyState>AwayReady</WURequest:ReadyState><WURequest:AlarmState>NoAlarm</WURequest:AlarmState><WURequest:ArmedState>%s</WURequest:ArmedState>%s</WURequest:PartStsOrCtrl>",partitions[i], armState, groupsXML);
		}
		return xml;
	}


	/**
	 * Sends the given partitions' target states. The envelope declares the WURequest prefix that
	 * the partition XML from makeXmlOutOfPartitionsAndGroups relies on.
	 */
	public TASError CPPartArm(String passCode, int[] partitions, int group, PartArmState armState, ExtendedCPStatus rep) {
		TASError err = null;
		HttpPost reqPost = new HttpPost(GeneralInfo.getServiceUrl());
		reqPost.addHeader("SOAPAction","http://elecline.com/ELAS/CPPartArm");

		String partitionsXML = makeXmlOutOfPartitionsAndGroups(partitions, group,  armState);

		String soapXmlStringRequest = "<?xml version='1.0'?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" " +
				"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
				"xmlns:WURequest=\"http://elecline.com/ELAS\" xsl:version=\"1.0\"><soap:Body><WURequest:CPPartArm><WURequest:PassCode>%s</WURequest:PassCode><WURequest:Partitions>%s</WURequest:Partitions></WURequest:CPPartArm></soap:Body></soap:Envelope>"; 

		soapXmlStringRequest = String.format(soapXmlStringRequest, passCode,partitionsXML); 

		try {
			StringEntity se = new StringEntity(soapXmlStringRequest,"UTF-8");
			reqPost.setEntity(se); 
			HttpResponse validateResponse =  getInstance().execute(reqPost);
			String xml = getInstance().GetStringBuilderXml(validateResponse);
			XmlParser xmlParser = new XmlParser();
			TreeNode treeNode = xmlParser.parse(xml);
			Parser parser = new Parser();
			err = parser.parseCPPartArmResponse(treeNode,rep);
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		Log.d("WebServiceHandler.CPPartArm", " setRep");
		// Like CPArm's whole-panel path, this stores the caller's rep even when the call failed.
		setRep(rep);
		return err;
	}

	/**
	 * EN: loads Bitmap given a path relative to the service base URL
	 * @param path
	 * @return
	 */
	public Bitmap GetPicture(String path) 
	{
		// Stays null when the request throws or when BitmapFactory cannot decode the body.
		Bitmap bm = null;  

		try
		{
			// The path is appended directly to the base URL; no separator is added.
			HttpGet reqGet = new HttpGet(GeneralInfo.getServiceUrlBase() +  path);
			// Replaces the process-wide default socket factory for HttpsURLConnection on every
			// call; the request below goes through HttpClient.
			trustAllHosts();
			// Headers are set here because this request bypasses execute, so it carries no gzip,
			// content-type or user-agent headers.
			reqGet.addHeader("Authorization","Basic " + GetEecodedCredntial());
			reqGet.addHeader("SOAPAction","http://home.elecline.com:82/ELAS/WUWS/");
			// Uses this handler's client rather than getInstance()'s.
			HttpResponse response = getHttpClient().execute(reqGet); 

			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			bm = BitmapFactory.decodeStream(content);
			content.close(); // hands the connection back to the client's pool
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return bm;
	}

	// https connections validate the server's certificate chain with the platform's trust managers.
	private static void trustAllHosts() {
		// Install the validating trust managers
		try {
			// Passing null key and trust managers to init makes the context use the platform
			// defaults.
			SSLContext sc = SSLContext.getInstance("TLS"); 
			sc.init(null, null, new SecureRandom()); 
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Posts to the URL passed in rather than GeneralInfo's service URL. The token is sent as
	 * "gcm:" plus the id, the same prefix sendRegistrationIdToServer adds.
	 */
	public TASError logout(String PassCode, ExtendedCPStatus rep,String urlservice,String applePushNotificationId) {
		TASError err = null;
		HttpPost reqPost = new HttpPost(urlservice);
		reqPost.addHeader("SOAPAction","http://elecline.com/ELAS/LogoutEx");

		String soapXmlStringRequest = "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>"+
				"<LogoutEx xmlns='http://elecline.com/ELAS'><PassCode>%s</PassCode><appleDevToken>%s%s</appleDevToken></LogoutEx></soap:Body></soap:Envelope>"; 
		String gcm = "gcm:";
		soapXmlStringRequest = String.format(soapXmlStringRequest, PassCode, gcm,applePushNotificationId);
		
		try {
			StringEntity se = new StringEntity(soapXmlStringRequest,"UTF-8");
			reqPost.setEntity(se);
			
			HttpResponse validateResponse;
			validateResponse =  getInstance().execute(reqPost);
			String xml = getInstance().GetStringBuilderXml(validateResponse);
			XmlParser xmlParser = new XmlParser();
			TreeNode treeNode = xmlParser.parse(xml);
			Parser parser = new Parser();
			err = parser.logOut(treeNode,rep);
			Log.d("WebServiceHandler.logout", " setRep");
			// Unlike CPArm, rep is stored only when the request and parsing completed without
			// throwing.
			setRep(rep);
		} catch (Exception e) {
			e.printStackTrace();
		
		}
		return err;
	}

		

	

	/**
	 *ENG: Get the status of the system from the server.
	 * @return error code of the request; null on failure
	 */
	public TASError getCPState(String pinCode, ExtendedCPStatus rep) {
		// Starts null and stays null if any step throws.
		TASError err = null;
		
		HttpPost reqPost = new HttpPost(GeneralInfo.getServiceUrl());
    	Log.d("WebServiceHandler", "getCPState URL="+GeneralInfo.getServiceUrl());
		reqPost.addHeader("SOAPAction","http://elecline.com/ELAS/GetCPState");

		String soapXmlStringRequest = "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>"+
				"<GetCPState xmlns='http://elecline.com/ELAS'><PassCode>%s</PassCode></GetCPState></soap:Body></soap:Envelope>"; 
		soapXmlStringRequest = String.format(soapXmlStringRequest, pinCode); 

		try {
			StringEntity se = new StringEntity(soapXmlStringRequest,"UTF-8");
			reqPost.setEntity(se);
			HttpResponse validateResponse =  getInstance().execute(reqPost);
			String xml = getInstance().GetStringBuilderXml(validateResponse);
			// An empty body is reported as access denied. A missing body gives null here, so
			// equals throws, which is caught and yields null.
			if (xml.equals("")) {
				return TASError.ASAccessDenied;
			}
			XmlParser xmlParser = new XmlParser();
			TreeNode treeNode = xmlParser.parse(xml);
			Parser parser = new Parser();
			err = parser.parseGetCPState(treeNode, rep);
			Log.d("WebServiceHandler.getCPState", " setRep");
			setRep(rep);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Abort releases the connection; finally runs it on every path, including the early
			// return above.
			reqPost.abort(); 
		}

		return err;
	}






	public TASError getVideoEventsWithPaging(String passCode, String langId,
			String strCompare, int from, int count, ArrayList<VideoEvent> arrEvents,
			TotalCount totalCountWAS) {
		// Both attempts receive the same list and counter. A null result from the first call also
		// differs from ASNoError, so it triggers the retry as well.
		TASError res = getInstance().getVideoEventsWithPaging_internal(passCode, langId, strCompare, from, count, arrEvents,totalCountWAS);
		// retry with the pass code and language swapped
		if(res!=TASError.ASNoError)
			res = getInstance().getVideoEventsWithPaging_internal(langId, passCode, strCompare, from, count, arrEvents,totalCountWAS);
		return res;
	}


	/**
	 * Sends one page of video events: offset from, at most count items, newer than strCompare. The
	 * Parser appends into arrVideoEvents and sets totalCountWAS.
	 */
	public


	TASError getVideoEventsWithPaging_internal(String passCode, String langId,String strCompare, 
			int from, int count, ArrayList<VideoEvent> arrVideoEvents, TotalCount totalCountWAS) {
		HttpPost reqPost = new HttpPost(GeneralInfo.getServiceUrl());
		reqPost.addHeader("SOAPAction","http://elecline.com/ELAS/GetVideoEventsWithPaging");
		String soapXmlStringRequest = "<?xml version='1.0' encoding='utf-8'?><soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' xmlns:elas='http://elecline.com/ELAS'><soapenv:Body><elas:GetVideoEventsWithPaging><elas:langId>%s</elas:langId><elas:PassCode>%s</elas:PassCode><elas:dtNewerThan>%s</elas:dtNewerThan><elas:offset>%d</elas:offset><elas:count>%d</elas:count></elas:GetVideoEventsWithPaging></soapenv:Body></soapenv:Envelope>"; 

		// Argument order follows the envelope, which lists langId before PassCode.
		soapXmlStringRequest = String.format(soapXmlStringRequest, langId,passCode,strCompare,from,count ); 
		TASError err = null;
		try {
			StringEntity se = new StringEntity(soapXmlStringRequest,"UTF-8");
			reqPost.setEntity(se);
			HttpResponse validateResponse =  getInstance().execute(reqPost);
			String xml = getInstance().GetStringBuilderXml(validateResponse);
			XmlParser xmlParser = new XmlParser();
			TreeNode treeNode = xmlParser.parse(xml);
			Parser parser = new Parser();
			err = parser.parseGetVideoEventsWithPaging(treeNode,arrVideoEvents,totalCountWAS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return err;
	}

	/**
	 * Fetches one page of panel log records newer than dtNewerThan; the Parser fills Records and
	 * totalCount.
	 */
	public TASError GetCPEventLogExWithPaging(String passCode, String langID,
			Date dtNewerThan, int offset, int count, ArrayList<TCPLogRecord> Records,
			TotalCount totalCount) {

		HttpPost reqPost = new HttpPost(GeneralInfo.getServiceUrl());
		reqPost.addHeader("SOAPAction","http://elecline.com/ELAS/GetCPEventLogExWithPaging");

		String soapXmlStringRequest = "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' "+
				"xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>"+
				"<GetCPEventLogExWithPaging  xmlns='http://elecline.com/ELAS'><PassCode>%s</PassCode><langID>%s</langID><dtNewerThan>%s</dtNewerThan><offset>%d</offset><count>%d</count></GetCPEventLogExWithPaging></soap:Body></soap:Envelope>"; 
		// The Date is turned into the service's text form by ConvertDateToWSFormat.
		soapXmlStringRequest = String.format(soapXmlStringRequest,passCode,langID,ConvertDateToWSFormat(dtNewerThan),offset,count);
		TASError err = null;
		try {   

			StringEntity se = new StringEntity(soapXmlStringRequest,"UTF-8");
			reqPost.setEntity(se);
			HttpResponse validateResponse =  getInstance().execute(reqPost);

			String xml = getInstance().GetStringBuilderXml(validateResponse);
			// An empty body returns ASAccessDenied; a null body throws inside the try and gives
			// null.
			if(xml.equals(""))
				return TASError.ASAccessDenied;
			XmlParser xmlParser = new XmlParser();
			TreeNode treeNode = xmlParser.parse(xml);
			Parser parser = new Parser();
			err = parser.parseGetVideoEventLogExWithPaging(treeNode, Records,totalCount);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return err;
	}
	/**
	 * Formats local-time fields from the deprecated Date getters with space-padded widths, then
	 * replaces every space with '0'. For example, month 3, day 5, 7:04:09 formats as "- 3- 5T 7:
	 * 4: 9" and becomes "-03-05T07:04:09". No time zone or fraction is added.
	 */
	public String ConvertDateToWSFormat(Date dtToParse) {
		String strTmpDate = String.format("%4d-%2d-%2dT%2d:%2d:%2d", dtToParse.getYear()+1900,dtToParse.getMonth()+1,dtToParse.getDate(), dtToParse.getHours(),dtToParse.getMinutes(), dtToParse.getSeconds());
		return strTmpDate.replace(' ', '0');
	}
	/**
	 * Looks up a single event by UID; no pass code is sent. The Parser fills the supplied
	 * videoEvent.
	 */
	public TASError getVideoEventByUID(String langID, String eventID,
			VideoEvent videoEvent) {

		HttpPost reqPost = new HttpPost(GeneralInfo.getServiceUrl());
		reqPost.addHeader("SOAPAction","http://elecline.com/ELAS/GetVideoEventByUID");

		String soapXmlStringRequest = "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>"+
				"<GetVideoEventByUID xmlns='http://elecline.com/ELAS'><langId>%s</langId><UID>%s</UID></GetVideoEventByUID></soap:Body></soap:Envelope>"; 
		soapXmlStringRequest = String.format(soapXmlStringRequest,langID,eventID);
		TASError err = null;
		try {   
			StringEntity se = new StringEntity(soapXmlStringRequest,"UTF-8");
			reqPost.setEntity(se);
			HttpResponse validateResponse =  getInstance().execute(reqPost);
			String xml = getInstance().GetStringBuilderXml(validateResponse);
			XmlParser xmlParser = new XmlParser();
			TreeNode treeNode = xmlParser.parse(xml);
			Parser parser = new Parser();
			err = parser.parseGetVideoEventByUID(treeNode,videoEvent);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return err;
	}

	/**
	 * Requests snapshots from the camera on ZoneID, using compression, resolution, color, flash,
	 * difference and delay settings from TriggerCommand.
	 */
	public TASError triggerZoneCamera(String PassCode, int ZoneID,PIRCamInfo TriggerCommand, ExtendedCPStatus Rep) {
		HttpPost reqPost = new HttpPost(GeneralInfo.getServiceUrl());
		reqPost.addHeader("SOAPAction","http://elecline.com/ELAS/TriggerZoneCamera");

		String soapXmlStringRequest = "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' " +
				"xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>"+
				"<soap:Body>"+
				"<TriggerZoneCamera xmlns='http://elecline.com/ELAS'><PassCode>%s</PassCode><zoneId>%d</zoneId><snapshotInfo><Compression>%d</Compression><Resolution>%d</Resolution><Color>%s</Color><DisableFlash>%s</DisableFlash><TotalPictures>%d</TotalPictures><DiffPictures>%d</DiffPictures><SnapshotDelay>%d</SnapshotDelay></snapshotInfo></TriggerZoneCamera>"+
				"</soap:Body></soap:Envelope>";



		// a single picture is always requested
		soapXmlStringRequest = String.format(soapXmlStringRequest, PassCode, ZoneID,TriggerCommand.getCompressionField(), TriggerCommand.getResolutionField(), TriggerCommand.isColorField(), TriggerCommand.isDisableFlashField(), 1,TriggerCommand.getDiffPicturesField(),TriggerCommand.getSnapshotDelayField());
		// The booleans fill %s slots and render as "true" or "false".
		TASError err = null;
		try{
			StringEntity se = new StringEntity(soapXmlStringRequest,"UTF-8");
			reqPost.setEntity(se);
			HttpResponse validateResponse =  getInstance().execute(reqPost);
			String xml = getInstance().GetStringBuilderXml(validateResponse);
			XmlParser xmlParser = new XmlParser();
			TreeNode treeNode = xmlParser.parse(xml);
			Parser parser = new Parser();
			err = parser.parseTriggerZoneCamera(treeNode,Rep);
			Log.d("WebServiceHandler.triggerZoneCamera", " setRep");
			// On success the caller's Rep becomes the stored status.
			setRep(Rep);
			rep = Rep;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return err;
	}

	/**
	 * Builds a SOAP 1.2 envelope with no XML declaration, unlike most requests here. The alert is
	 * sent field by field; alertId is not written into the body.
	 */
	public TASError AddNewAlert(Alert alert, int alertId) {
		HttpPost reqPost = new HttpPost(GeneralInfo.getServiceUrl());
		reqPost.addHeader("SOAPAction","http://elecline.com/ELAS/AddNewAlert");
		String soapXmlStringRequest = "";

		String soapXmlStringId = String.format("<soap:Envelope xmlns:soap='http://www.w3.org/2003/05/soap-envelope' xmlns:elas='http://elecline.com/ELAS'><soap:Header/><soap:Body><elas:AddNewAlert><elas:alert><elas:Id>%d</elas:Id>",alert.getIdField());
		soapXmlStringRequest += soapXmlStringId;

		String soapXmlStringContactField = "";
		String soapXmlStringEmailField = "";
		String soapXmlStringPhoneField = "";
		String soapXmlStringActiveGroupsPerEmailField = "";
		String soapXmlStringActiveGroupsPerSMSField = "";
		String soapXmlStringPartsCsvField = "";
		String soapXmlStringLangIdField = "";


		// Contact, email and phone are XML-escaped and included only when non-null.
		if (alert.getContactField() != null) {
			soapXmlStringContactField = String.format("<elas:Contact>%s</elas:Contact>",StringEscapeUtils.escapeXml(alert.getContactField()));
			soapXmlStringRequest += soapXmlStringContactField;
		}
		if (alert.getEmailField() != null) {

			soapXmlStringEmailField = String.format("<elas:Email>%s</elas:Email>",StringEscapeUtils.escapeXml(alert.getEmailField()));
			soapXmlStringRequest += soapXmlStringEmailField;
		}


		if (alert.getPhoneField() != null) {
			soapXmlStringPhoneField = String.format("<elas:Phone>%s</elas:Phone>",StringEscapeUtils.escapeXml(alert.getPhoneField()));
			soapXmlStringRequest += soapXmlStringPhoneField;

		}
		// A group list is written only when it is non-empty; an empty or null list omits the
		// element.
		if (alert.getActiveGroupsPerEmailField() != null && alert.getActiveGroupsPerEmailField().size() > 0) {
			soapXmlStringActiveGroupsPerEmailField = String.format("<elas:ActiveGroupsPerEmail>%s</elas:ActiveGroupsPerEmail>",BuildActiveGroupListXML(alert.getActiveGroupsPerEmailField()));
			soapXmlStringRequest += soapXmlStringActiveGroupsPerEmailField;
		}
		if (alert.getActiveGroupsPerSMSField() != null && alert.getActiveGroupsPerSMSField().size() > 0) {
			soapXmlStringActiveGroupsPerSMSField = String.format("<elas:ActiveGroupsPerSMS>%s</elas:ActiveGroupsPerSMS>",BuildActiveGroupListXML(alert.getActiveGroupsPerSMSField()));
			soapXmlStringRequest += soapXmlStringActiveGroupsPerSMSField;
		}


		// PartAssociationCSV and LangId are always written; a null value becomes the text "null"
		// through %s.
		soapXmlStringPartsCsvField = String.format("<elas:PartAssociationCSV>%s</elas:PartAssociationCSV>",alert.getPartAssociationCSVField());
		soapXmlStringRequest += soapXmlStringPartsCsvField;

		soapXmlStringLangIdField = String.format("<elas:LangId>%s</elas:LangId></elas:alert></elas:AddNewAlert></soap:Body></soap:Envelope>",alert.getLangIdField());
		soapXmlStringRequest += soapXmlStringLangIdField;

		TASError err = null;
		try {
			StringEntity se = new StringEntity(soapXmlStringRequest,"UTF-8");
			reqPost.setEntity(se);
			HttpResponse validateResponse =  getInstance().execute(reqPost);
			String xml = getInstance().GetStringBuilderXml(validateResponse);
			XmlParser xmlParser = new XmlParser();
			TreeNode treeNode = xmlParser.parse(xml);
			Parser parser = new Parser();
			// The parser receives the alert object itself, so the response can update it.
			err = parser.parseAddNewAlert(treeNode,alert);

		} catch (Exception ex) {
			ex.printStackTrace();
		}


		return err;

	}

	/**
	 * Deletes by numeric id only; the Parser reads just the error code.
	 */
	public TASError deleteAlert(int alertId) {
		HttpPost reqPost = new HttpPost(GeneralInfo.getServiceUrl());
		reqPost.addHeader("SOAPAction","http://elecline.com/ELAS/DeleteAlert");

		String soapXmlStringRequest = "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>"+
				"<DeleteAlert xmlns='http://elecline.com/ELAS'><alertId>%d</alertId></DeleteAlert></soap:Body></soap:Envelope>"; 

		soapXmlStringRequest = String.format(soapXmlStringRequest, alertId); 

		TASError err = null;
		try {
			StringEntity se = new StringEntity(soapXmlStringRequest,"UTF-8");
			reqPost.setEntity(se);
			HttpResponse validateResponse =  getInstance().execute(reqPost);
			String xml = getInstance().GetStringBuilderXml(validateResponse);
			XmlParser xmlParser = new XmlParser();
			TreeNode treeNode = xmlParser.parse(xml);
			Parser parser = new Parser();
			err = parser.parseDeleteAlert(treeNode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return err;
	}

	/**
	 * Wraps each group's toString() in an AlertGroup element. A null list yields an empty string.
	 */
	private String BuildActiveGroupListXML(ArrayList<Alert.AlertGroup> activeGroupsField) {
		String retVal = "";
		String strAlert = "<elas:AlertGroup>%s</elas:AlertGroup>";
		if (activeGroupsField != null) {
			for (Alert.AlertGroup alertGroup : activeGroupsField) {
				retVal += String.format(strAlert,alertGroup.toString());
			}
		}
		return retVal;
	}

	/**
	 * Wraps each zone's toString() in a TCPZone element; a null list throws.
	 */
	private String BuildZonesListXML(ArrayList<TCPZone> zonesList) {
		String retVal = "";
		String strZone = "<TCPZone>%s</TCPZone>";
		for (TCPZone tcpZone : zonesList) {
			retVal += String.format(strZone,tcpZone.toString());
		}
		return retVal;
	}
	/**
	 * Takes no arguments beyond authentication; the Parser fills alerts from the response.
	 */
	public TASError getAlerts(ArrayList<Alert> alerts) {
		HttpPost reqPost = new HttpPost(GeneralInfo.getServiceUrl());
		reqPost.addHeader("SOAPAction","http://elecline.com/ELAS/GetAlerts");
		String soapXmlStringRequest = "<soap:Envelope xmlns:soap='http://www.w3.org/2003/05/soap-envelope' xmlns:elas='http://elecline.com/ELAS'><soap:Header/><soap:Body><elas:GetAlerts/></soap:Body></soap:Envelope>"; 


		TASError err = null;

		try { 
			StringEntity se = new StringEntity(soapXmlStringRequest,"UTF-8");
			reqPost.setEntity(se);
			HttpResponse validateResponse =  getInstance().execute(reqPost);
			String xml = getInstance().GetStringBuilderXml(validateResponse);
			XmlParser xmlParser = new XmlParser();
			TreeNode treeNode = xmlParser.parse(xml);
			Parser parser = new Parser();
			err = parser.parseGetAlert(treeNode, alerts);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return err;
	}
	/**
	 * Sends each zone's full record, not only its bypass state. Null entries in zones are skipped,
	 * so an all-null array sends an empty Zones element.
	 */
	public TASError cPSetZoneBypassStatus(String passCode,TCPZone[] zones, ExtendedCPStatus Rep) {
		HttpPost reqPost = new HttpPost(GeneralInfo.getServiceUrl());
		reqPost.addHeader("SOAPAction","http://elecline.com/ELAS/CPSetZoneBypassStatus");
		
		String msgStart = "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' xmlns:elas='http://elecline.com/ELAS'><soapenv:Header/><soapenv:Body>" +
				"<elas:CPSetZoneBypassStatus><elas:PassCode>%s</elas:PassCode><elas:Zones>";
		msgStart = String.format(msgStart, passCode);
		String msgBody = ""; 
		
		// 0: ID: int, 1: Name: String, 2:ZoneType: String, 3: Status: String, 4: Trouble: boolean, 5: Part: String, 6:RegDevSN: String
		String zoneFormatStart = "<elas:TCPZone><elas:ID>%d</elas:ID><elas:Name>%s</elas:Name><elas:ZoneType>%s</elas:ZoneType><elas:Status>%s</elas:Status><elas:Trouble>%b</elas:Trouble><elas:Part>%s</elas:Part><elas:RegDevSN>%s</elas:RegDevSN>"; 
		
		//                                         0: Compression: int,  1:Resolution: int, 2:Color: boolean, 3: DisableFlash: boolean, 4: TotalPictures: int, 5: DiffPictures: int, 6: SnapshotDelay: int,
		String zoneFormatMiddle = "<elas:PirCam><elas:Compression>%d</elas:Compression><elas:Resolution>%d</elas:Resolution><elas:Color>%b</elas:Color><elas:DisableFlash>%b</elas:DisableFlash><elas:TotalPictures>%d</elas:TotalPictures><elas:DiffPictures>%d</elas:DiffPictures><elas:SnapshotDelay>%d</elas:SnapshotDelay></elas:PirCam>";
		
		String zoneFormatEnd = "</elas:TCPZone>";
		
		for(TCPZone tcpz: zones) {
			if(tcpz != null) {
				// Status and part are trimmed after toString(); Trouble renders as true or false
				// through %b.
				String zoneMsg = String.format(zoneFormatStart, tcpz.getId(), tcpz.getNameField(), tcpz.getZoneTypeField().toString(), tcpz.getStatusField().toString().trim(), tcpz.isTroubleField(), tcpz.getPartField().toString().trim(), tcpz.getRegDevSNField());
				// The PirCam block is added only for zones that carry camera settings, and it must
				// sit before the closing TCPZone tag.
				if(tcpz.getPirCamField()!=null) {
					zoneMsg += String.format(zoneFormatMiddle, tcpz.getPirCamField().getCompressionField(), tcpz.getPirCamField().getResolutionField(), tcpz.getPirCamField().isColorField(), tcpz.getPirCamField().isDisableFlashField(), tcpz.getPirCamField().getTotalPicturesField(), tcpz.getPirCamField().getDiffPicturesField(), tcpz.getPirCamField().getSnapshotDelayField());
				}
				zoneMsg += zoneFormatEnd;
				msgBody += zoneMsg; 
			}
		}
		
		String msgEnd = "</elas:Zones></elas:CPSetZoneBypassStatus></soapenv:Body></soapenv:Envelope>";
		// On success the Parser updates Rep, and it is stored as the current status.
		String soapXmlStringRequest = msgStart + msgBody +msgEnd;
		
		TASError err = null;
		try{
			StringEntity se = new StringEntity(soapXmlStringRequest,"UTF-8");
			reqPost.setEntity(se); 
			HttpResponse validateResponse =  getInstance().execute(reqPost);
			String xml = getInstance().GetStringBuilderXml(validateResponse);
			XmlParser xmlParser = new XmlParser();
			TreeNode treeNode = xmlParser.parse(xml);
			Parser parser = new Parser();
			err = parser.parsecPSetZoneBypassStatus(treeNode,Rep);
			Log.d("WebServiceHandler.cPSetZoneBypassStatus", " setRep");
			setRep(Rep);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return err;
	}
	/**
	 * sends the attributes to CPSetHADeviceStatus 
	 */

	public TASError CPSetHADeviceStatus(String PassCode,
			THomeAutomationDevice[] Devices, ExtendedCPStatus Rep) {
		 
		// Sends each device's last command and type. Devices with a schedule also send the time
		// window and weekday flags; Name is always sent empty.
		TASError err = null;
		HttpPost reqPost = new HttpPost(GeneralInfo.getServiceUrl());
		reqPost.addHeader("SOAPAction","http://elecline.com/ELAS/CPSetHADeviceStatus");
		
		String msgStart = "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' xmlns:elas='http://elecline.com/ELAS'><soapenv:Header/><soapenv:Body>" +
				"<elas:CPSetHADeviceStatus><elas:PassCode>%s</elas:PassCode><elas:Devices>";
		msgStart = String.format(msgStart, PassCode);
		String msgBody = ""; 
		
		// ID: int, Name: empty, LastCmd: String, scheduling hours/minutes and week days, DeviceType: String
		String DeviceFormatWithScuduling = "<elas:THADevice><elas:ID>%d</elas:ID><elas:Name>%s</elas:Name><elas:LastCmd>%s</elas:LastCmd>"+
										   "<elas:Scheduling>"+
										   "<elas:HourFrom>%d</elas:HourFrom><elas:MinuteFrom>%d</elas:MinuteFrom><elas:HourTo>%d</elas:HourTo><elas:MinuteTo>%d</elas:MinuteTo>"+
										   "<elas:Sun>%b</elas:Sun><elas:Mon>%b</elas:Mon><elas:Tue>%b</elas:Tue><elas:Wed>%b</elas:Wed><elas:Thu>%b</elas:Thu>"+
										   "<elas:Fri>%b</elas:Fri><elas:Sat>%b</elas:Sat>"+
										   "</elas:Scheduling>"+
										   "<elas:DeviceType>%s</elas:DeviceType></elas:THADevice>"; 
		
		// ID uses %s here and %d above; for an int both produce the same decimal text.
		String DeviceFormatNoScuduling = "<elas:THADevice><elas:ID>%s</elas:ID><elas:Name>%s</elas:Name><elas:LastCmd>%s</elas:LastCmd><elas:DeviceType>%s</elas:DeviceType></elas:THADevice>"; 
		
		
		// Null device entries are skipped.
		for(THomeAutomationDevice tcpz: Devices) {
			if(tcpz != null) {
				String davMsg = ""; 
				
				if(tcpz.getScheduling()!=null) {
					davMsg = String.format(DeviceFormatWithScuduling, tcpz.getDeviceID(), "", tcpz.getLastCommand().getValue(),
							tcpz.getScheduling().getHourFromField(), tcpz.getScheduling().getMinuteFromField(), tcpz.getScheduling().getHourToField(),
							tcpz.getScheduling().getMinuteToField(), tcpz.getScheduling().isSunField(), tcpz.getScheduling().isMonField(), 
							tcpz.getScheduling().isTueField(), tcpz.getScheduling().isWedField(), tcpz.getScheduling().isThuField(), 
							tcpz.getScheduling().isFriField(), tcpz.getScheduling().isSatField(), tcpz.getDeviceType().toString());
				} else {
					davMsg += String.format(DeviceFormatNoScuduling, tcpz.getDeviceID(), "", tcpz.getLastCommand().getValue(), tcpz.getDeviceType().toString());
				}
				msgBody += davMsg; 
			}
		}
		
		String msgEnd = "</elas:Devices></elas:CPSetHADeviceStatus></soapenv:Body></soapenv:Envelope>";
		String soapXmlStringRequest = msgStart + msgBody +msgEnd;
		
		try{
			StringEntity se = new StringEntity(soapXmlStringRequest,"UTF-8");
			reqPost.setEntity(se); 
			HttpResponse validateResponse =  getInstance().execute(reqPost);
			String xml = getInstance().GetStringBuilderXml(validateResponse);
			XmlParser xmlParser = new XmlParser();
			TreeNode treeNode = xmlParser.parse(xml);
			Parser parser = new Parser();
			err = parser.CPSetHADeviceStatus(treeNode,Rep);
			Log.d("WebServiceHandler.CPSetHADeviceStatus", " setRep");
			setRep(Rep);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return err;
		
	}

	/**
	 * Adds the shared headers and sends the request. addHeader appends rather than replaces, so
	 * executing the same request object twice repeats each header. The caller must read or close
	 * the body to free the pooled connection.
	 */
	public HttpResponse execute(HttpUriRequest request) throws ClientProtocolException, IOException {
		
			// Both gzip and deflate are advertised; GetStringBuilderXml unwraps only bodies whose
			// Content-Encoding starts with gzip.
			request.addHeader("Accept-Encoding","gzip,deflate");
			request.addHeader("Content-Type","text/xml;charset=UTF-8");
			request.addHeader("User-Agent","Mozilla/5.0 (Macintosh; Intel Mac OS X 10.6; rv:5.0.1) Gecko/20100101 Firefox/5.0.1");
			request.addHeader("Authorization","Basic " + GetEecodedCredntial());
			HttpResponse response = getHttpClient().execute(request);
			
		return response;
	}

	

	/**
	 * Returns the Base64 user:password text kept by GeneralInfo, used after "Basic " in the
	 * Authorization header.
	 */
	public String GetEecodedCredntial(){
		return GeneralInfo.getUserNamePasswordBase64();
		
	}
	/**
	 * UpdateAlert
	 * @param alert
	 * @return TASError
	 */
	public TASError updateAlert(Alert alert) {
		// Same envelope construction as AddNewAlert but with UpdateAlert. The Parser receives only
		// the tree and does not modify the alert.
		HttpPost reqPost = new HttpPost(GeneralInfo.getServiceUrl());
		reqPost.addHeader("SOAPAction","http://elecline.com/ELAS/UpdateAlert");

		String soapXmlStringId = String.format("<soap:Envelope xmlns:soap='http://www.w3.org/2003/05/soap-envelope' xmlns:elas='http://elecline.com/ELAS'><soap:Header/><soap:Body><elas:UpdateAlert><elas:alert><elas:Id>%d</elas:Id>",alert.getIdField());
		String soapXmlStringRequest = soapXmlStringId;
		String soapXmlStringContactField = "";
		String soapXmlStringEmailField = "";
		String soapXmlStringPhoneField = "";
		String soapXmlStringActiveGroupsPerEmailField = "";
		String soapXmlStringActiveGroupsPerSMSField = "";
		String soapXmlStringPartsCsvField = "";
		String soapXmlStringLangIdField = "";

		if (alert.getContactField() != null) {
			soapXmlStringContactField = String.format("<elas:Contact>%s</elas:Contact>",StringEscapeUtils.escapeXml(alert.getContactField()));
			soapXmlStringRequest += soapXmlStringContactField;
		}
		if (alert.getEmailField() != null) {
			soapXmlStringEmailField = String.format("<elas:Email>%s</elas:Email>",StringEscapeUtils.escapeXml(alert.getEmailField()));
			soapXmlStringRequest += soapXmlStringEmailField;

		}


		if (alert.getPhoneField() != null) {
			soapXmlStringPhoneField = String.format("<elas:Phone>%s</elas:Phone>",StringEscapeUtils.escapeXml(alert.getPhoneField()));
			soapXmlStringRequest += soapXmlStringPhoneField;

		}
		if (alert.getActiveGroupsPerEmailField() != null && alert.getActiveGroupsPerEmailField().size() > 0) {
			soapXmlStringActiveGroupsPerEmailField = String.format("<elas:ActiveGroupsPerEmail>%s</elas:ActiveGroupsPerEmail>",BuildActiveGroupListXML(alert.getActiveGroupsPerEmailField()));
			soapXmlStringRequest += soapXmlStringActiveGroupsPerEmailField;

		}
		if (alert.getActiveGroupsPerSMSField() != null && alert.getActiveGroupsPerSMSField().size() > 0) {
			soapXmlStringActiveGroupsPerSMSField = String.format("<elas:ActiveGroupsPerSMS>%s</elas:ActiveGroupsPerSMS>",BuildActiveGroupListXML(alert.getActiveGroupsPerSMSField()));
			soapXmlStringRequest += soapXmlStringActiveGroupsPerSMSField;
		}
		soapXmlStringPartsCsvField = String.format("<elas:PartAssociationCSV>%s</elas:PartAssociationCSV>",alert.getPartAssociationCSVField());
		soapXmlStringRequest+= soapXmlStringPartsCsvField;
		soapXmlStringLangIdField = String.format("<elas:LangId>%s</elas:LangId></elas:alert></elas:UpdateAlert></soap:Body></soap:Envelope>",alert.getLangIdField());
		soapXmlStringRequest += soapXmlStringLangIdField;

		TASError err = null;

		try 
		{ 
			StringEntity se = new StringEntity(soapXmlStringRequest,"UTF-8");
			reqPost.setEntity(se);  
			HttpResponse validateResponse =  getInstance().execute(reqPost);
			String xml = getInstance().GetStringBuilderXml(validateResponse);
			XmlParser xmlParser = new XmlParser();
			TreeNode treeNode = xmlParser.parse(xml);
			Parser parser = new Parser();
			err = parser.parseUpdateAlert(treeNode);
		} 
		catch (Exception ex) {
			ex.printStackTrace(); 
		}
		return err;
	}

	/**
	 * Builds a GET URL from the base URL, page name and a query string; pairs with blank names are
	 * skipped. Values are URL-encoded as UTF-8. For example, (channel, iphone) and (id, a b) give
	 * "?channel=iphone&id=a+b".
	 */
	public HttpUriRequest createBasicRequest(String pageName, KeyValuePair... keyValues)
	{
		boolean hasChannel = false;
		StringBuilder queryStringBuilder = new StringBuilder();

		int keysLength = keyValues.length;

		for (int i = 0; i < keysLength; i++)
		{
			KeyValuePair keval = keyValues[i];
			String name = keval.getKey();

			if(StringUtils.isBlank(name))
				continue;

			String value = keval.getValue();

			// A non-blank channel value must appear among the pairs, otherwise a
			// NullPointerException is thrown after the loop.
			if (name.equalsIgnoreCase("channel"))
			{
				if (StringUtils.isNotBlank(value))
				{
					hasChannel = true;
				}
			}

			if (queryStringBuilder.length() == 0)
				queryStringBuilder.append("?");

			queryStringBuilder.append(name);
			queryStringBuilder.append("=");
			// If encoding throws, for instance on a null value, the raw value is appended instead.
			try {
				queryStringBuilder.append(URLEncoder.encode(value, "UTF-8"));
			} catch (Exception e) {
				queryStringBuilder.append(value);
			}

			// The separator depends on position, not on whether a later pair is kept, so a
			// blank-named final pair leaves a trailing '&'.
			if (i < keysLength - 1)
				queryStringBuilder.append("&");

		}

		if (!hasChannel)
		{
			throw new NullPointerException("channel key cannot be null, it has to be 'extenedediphone' or 'iphone'");
		}
		HttpGet basicRequest = new HttpGet();
		try {
			// An invalid URI makes this method return null.
			basicRequest.setURI(new URI(String.format("%s%s%s", GeneralInfo.getServiceUrlBase(), pageName, queryStringBuilder.toString())));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Logs the full URL, including every query value, at warning level.
		Log.w("###Request:", basicRequest.getURI().toString()+"###");
		return basicRequest;
	}

	/**
	 * Sends the pairs as a form-encoded POST body; unlike createBasicRequest, it has no channel
	 * requirement. If URI or entity creation throws, the request is returned without them.
	 */
	public HttpUriRequest createBasicPostRequest(String pageName, KeyValuePair... keyValues)
	{
		int keysLength = keyValues.length;
		List<NameValuePair> nameVlaues = new ArrayList<NameValuePair>();
		for (int i = 0; i < keysLength; i++)
		{
			KeyValuePair keval = keyValues[i];
			String name = keval.getKey();
			String value = keval.getValue();
			NameValuePair nvp = new BasicNameValuePair(name, value);
			nameVlaues.add(nvp);
		}
		HttpPost basicRequest = new HttpPost();
		try {
			basicRequest.setURI(new URI(String.format("%s%s", GeneralInfo.getServiceUrlBase(), pageName)));
			basicRequest.setEntity(new UrlEncodedFormEntity(nameVlaues));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return basicRequest;
	}
	/**
	 * Returns the body as text, or null when there is no entity or reading fails. Closing the
	 * stream in finally returns the connection to the pool.
	 */
	public String GetStringBuilderXml(HttpResponse httpResponse) {
		HttpEntity resEntity = httpResponse.getEntity();
		String outString = null;
		if (resEntity != null) {
			InputStream instream = null;
			try {
				instream = resEntity.getContent();
				
				// The header lookup decides whether the stream is wrapped in a gzip decoder; other
				// encodings are read as is.
				String contentEncoding = HttpHeaderHelper.findHeader(httpResponse.getAllHeaders(), "Content-Encoding");
				if (contentEncoding != null && contentEncoding.startsWith("gzip"))
					instream = new GZIPInputStream(instream);
				
				// IOUtils.toString without a charset decodes with the platform default charset.
				outString= IOUtils.toString(instream);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				if (instream != null) {
					try {
						instream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return outString;
	}

	public ExtendedCPStatus getRep() {
		return rep;
	}

	public TCustomerDetails getCustomerDetails() {
		return customerDetails;
	}


	/**
	 * Private: only the service calls in this class replace the stored status.
	 */
	private void setRep(ExtendedCPStatus rep) {
		this.rep = rep;
	}

	/**
	 * Registers the push token by calling GetCustomerDetailsEx, sending the id with the prefix
	 * "gcm:". As a side effect, the Parser fills customerDetails, which decides whether later
	 * arming uses partitions. Returns false only when an exception is thrown; the parser's result
	 * is not checked.
	 */
	public boolean sendRegistrationIdToServer(String lanId, String regId, String pinCode) {
		regId = "gcm:" + regId;
		Log.d("WebServiceHandler", String.format("sendRegistrationIdToServer:langId=%s-%s",lanId,regId));
		boolean retVal = true;
		HttpPost reqPost = new HttpPost(GeneralInfo.getServiceUrl());
		reqPost.addHeader("SOAPAction","http://elecline.com/ELAS/GetCustomerDetailsEx");
		String soapXmlStringRequest = "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' xmlns:elas='http://elecline.com/ELAS'><soapenv:Header/><soapenv:Body>"+
				"<elas:GetCustomerDetailsEx><elas:langId>%s</elas:langId><elas:appleDevToken>%s</elas:appleDevToken><elas:PassCode>%s</elas:PassCode></elas:GetCustomerDetailsEx></soapenv:Body></soapenv:Envelope>";

		soapXmlStringRequest = String.format(soapXmlStringRequest, lanId,regId,pinCode);

		try {
			StringEntity se = new StringEntity(soapXmlStringRequest,"UTF-8");
			reqPost.setEntity(se);
			
			HttpResponse validateResponse =  getInstance().execute(reqPost);
			String xml = getInstance().GetStringBuilderXml(validateResponse);
			XmlParser xmlParser = new XmlParser();
			TreeNode treeNode = xmlParser.parse(xml);
			Parser parser = new Parser();
			parser.parseGetCustomerDetailsEx(treeNode, customerDetails);

			Log.d("WebServiceHandler", " customerDetails.loginId: " + customerDetails.getcPLoginIDField() + ", type: " + customerDetails.getcPTypeField());
			Log.d("WebServiceHandler", "sendRegistrationIdToServer complete");
		} catch (Exception e) {
			Log.e("WebServiceHandler", "sendRegistrationIdToServer Exception: " + e.toString());
			e.printStackTrace();
			retVal = false;
		}

		return retVal;
	}



	/**
	 * Overrides both socket-creation methods so that plain and layered TLS sockets come from its
	 * own SSLContext rather than the superclass's.
	 */
	public static class MySSLSocketFactory extends SSLSocketFactory {
		/**
		 * Field initializers run before the constructor body, so sslContext exists when init is
		 * called; getInstance's NoSuchAlgorithmException is among those the constructor declares.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			sslContext.init(null, null, null); // the platform's trust managers validate the server's chain
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			// Layers TLS over an already connected socket, as used when tunnelling through a
			// proxy.
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			// Returns an unconnected socket; the connection manager connects it and applies the
			// timeouts.
			return sslContext.getSocketFactory().createSocket();
		}
	}


	private static class WebServiceHandlerHolder {
		/**
		 * Built with the pooled client, so every getInstance() caller shares one connection pool
		 * and one rep and customerDetails.
		 */
		private static final WebServiceHandler INSTANCE = new WebServiceHandler(getThreadSafeClient());
	}
}
