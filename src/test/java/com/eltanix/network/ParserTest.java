/*
 * Feeds hand-written SOAP replies to Parser and checks the entities it fills. The soap helper
 * wraps a body in an envelope whose Body holds an element named after the action plus "Response",
 * in the service's default namespace. XmlParser turns that text into the TreeNode that each parse
 * method takes. Each test builds a reply, calls one parse method with an empty entity or list,
 * then checks the returned TASError and the filled fields. The cases cover repeated elements
 * becoming list entries in document order, optional parts left null, an error result stopping the
 * parse, and malformed XML giving no tree.
 */
package com.eltanix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltanix.entities.Alert;
import com.eltanix.entities.ExtendedCPStatus;
import com.eltanix.entities.GroupState;
import com.eltanix.entities.HADevType;
import com.eltanix.entities.PartAlarmState;
import com.eltanix.entities.PartArmState;
import com.eltanix.entities.PartReadyState;
import com.eltanix.entities.PartStsOrCtrl;
import com.eltanix.entities.TASError;
import com.eltanix.entities.TBool;
import com.eltanix.entities.TCPLogRecord;
import com.eltanix.entities.TCPZone;
import com.eltanix.entities.THADevice;
import com.eltanix.entities.TSystemStatus;
import com.eltanix.entities.TZStatus;
import com.eltanix.entities.VideoEvent;
import com.eltanix.template.TotalCount;

import java.util.ArrayList;

import org.junit.Test;

import xmlTree.TreeNode;
import xmlTree.XmlParser;

public class ParserTest {

	/**
	 * The body goes in unescaped, so it must itself be well-formed XML for parse to give a tree.
	 */
	private static TreeNode soap(String action, String body) {
		return new XmlParser().parse("<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body><"
				+ action + "Response xmlns='http://elecline.com/ELAS'>" + body + "</" + action + "Response></soap:Body></soap:Envelope>");
	}

	@Test
	public void getCPStateReadsFlagsPartitionsZonesDevicesUsersAndDevCollection() {
		// One reply covering every section: two Partitions, two Zones, one HADevices, one Users
		// and two DevCollection elements, each repeated element expected to become one list entry.
		TreeNode tree = soap("GetCPState", "<GetCPStateResult>ASNoError</GetCPStateResult><ECReply>"
				+ "<SysStat>PartArm</SysStat><SystemReady>false</SystemReady><Trouble>false</Trouble><BellStat>0</BellStat><AlmPend>false</AlmPend>"
				+ "<BatLow>true</BatLow><AcLost>false</AcLost><HAEnabled>true</HAEnabled><ChimeStatus>false</ChimeStatus><LogCleared>false</LogCleared><BellOn>false</BellOn>"
				+ "<Partitions><ID>1</ID><ReadyState>AwayReady</ReadyState><AlarmState>NoAlarm</AlarmState><ArmedState>AwayArm</ArmedState>"
				+ "<Groups><GroupStsOrCtrl><ID>1</ID><State>Arm</State></GroupStsOrCtrl><GroupStsOrCtrl><ID>2</ID><State>Ready</State></GroupStsOrCtrl></Groups></Partitions>"
				+ "<Partitions><ID>2</ID><ReadyState>NotReady</ReadyState><AlarmState>NoAlarm</AlarmState><ArmedState>Disarm</ArmedState><Groups /></Partitions>"
				+ "<Zones><ID>1</ID><Name>Door</Name><ZoneType>EntryExit</ZoneType><Status>Off</Status><Trouble>false</Trouble><Part>P1</Part><RegDevSN>1</RegDevSN></Zones>"
				+ "<Zones><ID>2</ID><Name>Hall</Name><ZoneType>Normal</ZoneType><Status>On</Status><Trouble>false</Trouble><Part>P2</Part><RegDevSN>2</RegDevSN>"
				+ "<PirCam><Compression>3</Compression><Resolution>1</Resolution><Color>true</Color><DisableFlash>false</DisableFlash><TotalPictures>2</TotalPictures><DiffPictures>1</DiffPictures><SnapshotDelay>0</SnapshotDelay></PirCam></Zones>"
				+ "<HADevices><ID>4</ID><Name>Lamp</Name><LastCmd>True</LastCmd><Scheduling><HourFrom>18</HourFrom><MinuteFrom>30</MinuteFrom><HourTo>23</HourTo><MinuteTo>0</MinuteTo>"
				+ "<Sun>true</Sun><Mon>false</Mon><Tue>false</Tue><Wed>false</Wed><Thu>false</Thu><Fri>false</Fri><Sat>true</Sat></Scheduling><DeviceType>OnOff</DeviceType></HADevices>"
				+ "<Users><ID>1</ID><Name>Owner</Name><UserType>Master</UserType><PassCode>1234</PassCode><Part>P1</Part></Users>"
				+ "<DevCollection><DevType>21</DevType><DevList><TCPDevice><Num>1</Num><Desc>Ground floor</Desc><Extra></Extra></TCPDevice><TCPDevice><Num>2</Num><Desc>Upstairs</Desc></TCPDevice></DevList></DevCollection>"
				+ "<DevCollection><DevType>22</DevType><DevList><TCPDevice><Num>1</Num><Desc>Siren</Desc></TCPDevice></DevList></DevCollection>"
				+ "<ExitDelayTO>30</ExitDelayTO></ECReply><CPTime>2026-12-10T08:15:00</CPTime>");
		ExtendedCPStatus rep = new ExtendedCPStatus();

		// The returned code comes from the GetCPStateResult element, while the fields land in the
		// passed ExtendedCPStatus.
		assertEquals(TASError.ASNoError, new Parser().parseGetCPState(tree, rep));

		assertEquals(TSystemStatus.PartArm, rep.geteCReplyField().getSysStatField());
		assertFalse(rep.geteCReplyField().isSystemReadyField());
		assertTrue(rep.geteCReplyField().isBatLowField());
		assertEquals(30, rep.geteCReplyField().getExitDelayTOField());

		// Partitions keep document order: index 0 is ID 1 and index 1 is ID 2.
		PartStsOrCtrl p1 = rep.geteCReplyField().getPartStsOrCtrlField().get(0);
		PartStsOrCtrl p2 = rep.geteCReplyField().getPartStsOrCtrlField().get(1);
		assertEquals(PartArmState.AwayArm, p1.getArmedStateField());
		assertEquals(PartAlarmState.NoAlarm, p1.getAlarmStateField());
		// Index 1 of partition 1's groups is the second GroupStsOrCtrl, ID 2, with state Ready.
		assertEquals(GroupState.Ready, p1.getGroupsField().get(1).getStateField());
		// Partition 2 has an empty Groups element, yet its id and ready state are still read.
		assertEquals(2, p2.getIdField());
		assertEquals(PartReadyState.NotReady, p2.getReadyStateField());

		TCPZone hall = rep.geteCReplyField().getZonesField().get(1);
		assertEquals(2, rep.geteCReplyField().getZonesField().size());
		assertEquals(TZStatus.On, hall.getStatusField());
		// Only the Hall zone carries a PirCam, so its Compression of 3 is read there.
		assertEquals(3, hall.getPirCamField().getCompressionField());
		// A zone without PirCam leaves the field null rather than holding an empty object.
		assertNull(rep.geteCReplyField().getZonesField().get(0).getPirCamField());

		THADevice lamp = rep.geteCReplyField().gethADevicesField().get(0);
		// LastCmd is written "True" with a capital letter and maps to TBool.True.
		assertEquals(TBool.True, lamp.getLastCmdField());
		assertEquals(HADevType.OnOff, lamp.getDeviceTypeField());
		// Scheduling's HourFrom of 18 and Sat of true are read from the nested element.
		assertEquals(18, lamp.getSchedulingField().getHourFromField());
		assertTrue(lamp.getSchedulingField().isSatField());

		assertEquals("Owner", rep.geteCReplyField().getUsersField().get(0).getNameField());
		assertEquals(21, rep.geteCReplyField().getDevCollectionField().get(0).getDevTypeField());
		assertEquals("Upstairs", rep.geteCReplyField().getDevCollectionField().get(0).getDevListField().get(1).getDescField());
		// Both TCPDevice entries are read, the one with an empty Extra element and the one without
		// it, giving two.
		assertEquals(2, rep.geteCReplyField().getDevCollectionField().get(0).getDevListField().size());
		assertEquals(22, rep.geteCReplyField().getDevCollectionField().get(1).getDevTypeField());
		// The second DevCollection gets its own list holding only its device, so lists are not
		// merged across collections.
		assertEquals("[Siren]", rep.geteCReplyField().getDevCollectionField().get(1).getDevListField().stream().map(d -> d.getDescField()).toList().toString());
	}

	@Test
	public void eventLogReadsRecordsAndTotalCount() {
		// The second record has only LineNumber and EventText, and it is still expected to become
		// an entry.
		TreeNode tree = soap("GetCPEventLogExWithPaging", "<GetCPEventLogExWithPagingResult>ASNoError</GetCPEventLogExWithPagingResult><Records>"
				+ "<TCPLogRecord><LineNumber>7</LineNumber><LogTime>2026-12-10T08:15:00</LogTime><EventText>Alarm</EventText><EventName>Alarm %Z</EventName>"
				+ "<EventDescriptorHint>%Z</EventDescriptorHint><SourceType>1</SourceType><SourceName>Hall</SourceName><SourceID>2</SourceID><Priority>1</Priority><ViUID>ve-3</ViUID></TCPLogRecord>"
				+ "<TCPLogRecord><LineNumber>6</LineNumber><EventText>Armed</EventText></TCPLogRecord></Records><totalCount>12</totalCount>");
		ArrayList<TCPLogRecord> records = new ArrayList<TCPLogRecord>();
		TotalCount total = new TotalCount(0);

		// The GetCPEventLogExWithPaging reply goes through parseGetVideoEventLogExWithPaging,
		// which fills both records and total.
		assertEquals(TASError.ASNoError, new Parser().parseGetVideoEventLogExWithPaging(tree, records, total));

		assertEquals(2, records.size());
		assertEquals("Hall", records.get(0).getSourceNameField());
		assertEquals("ve-3", records.get(0).getViUIDField());
		// totalCount is the server's count, 12, not the two records in this page.
		assertEquals(12, total.getTotal());
	}

	@Test
	public void errorResultStopsTheParse() {
		// The body still carries SysStat FullArm after the error result.
		TreeNode tree = soap("GetCPState", "<GetCPStateResult>ASAccessDenied</GetCPStateResult><ECReply><SysStat>FullArm</SysStat></ECReply>");
		ExtendedCPStatus rep = new ExtendedCPStatus();

		assertEquals(TASError.ASAccessDenied, new Parser().parseGetCPState(tree, rep));
		// ASAccessDenied stops the parse before ECReply is read, so SysStat stays null.
		assertNull(rep.geteCReplyField().getSysStatField());
	}

	@Test
	public void videoEventsKeepEachStreamAndTheTotalCount() {
		// Two ContentSeq streams, reused in both the single-event reply and the paged reply below.
		String streams = "<streams><ContentSeq><cameraId>1</cameraId><fileType>1</fileType><itemsPath><string>a/1.jpg</string><string>a/2.jpg</string></itemsPath></ContentSeq>"
				+ "<ContentSeq><cameraId>2</cameraId><fileType>1</fileType><itemsPath><string>b/1.jpg</string></itemsPath></ContentSeq></streams>";
		VideoEvent event = new VideoEvent();
		assertEquals(TASError.ASNoError, new Parser().parseGetVideoEventByUID(soap("GetVideoEventByUID",
				"<GetVideoEventByUIDResult>ASNoError</GetVideoEventByUIDResult><videoEvent><UID>ve-1</UID>" + streams + "</videoEvent>"), event));
		assertEquals(1, event.getStreamsField().get(0).getCameraIdField());
		// Each stream keeps only its own itemsPath strings, in order: two for camera 1 and one for
		// camera 2.
		assertEquals("[a/1.jpg, a/2.jpg]", event.getStreamsField().get(0).getItemsPath().getItemsPathString().toString());
		assertEquals(2, event.getStreamsField().get(1).getCameraIdField());
		assertEquals("[b/1.jpg]", event.getStreamsField().get(1).getItemsPath().getItemsPathString().toString());

		TotalCount total = new TotalCount(0);
		// The event list passed here is not kept; the paged parse is checked only for its total,
		// 9.
		new Parser().parseGetVideoEventsWithPaging(soap("GetVideoEventsWithPaging", "<GetVideoEventsWithPagingResult>ASNoError</GetVideoEventsWithPagingResult>"
				+ "<videoEvents><VideoEvent><UID>ve-1</UID>" + streams + "</VideoEvent></videoEvents><totalCount>9</totalCount>"), new ArrayList<VideoEvent>(), total);
		assertEquals(9, total.getTotal());
	}

	@Test
	public void alertsKeepTheirOwnLanguageAndANewAlertItsId() {
		ArrayList<Alert> alerts = new ArrayList<Alert>();
		new Parser().parseGetAlert(soap("GetAlerts", "<GetAlertsResult>ASNoError</GetAlertsResult><alerts>"
				+ "<Alert><Id>1</Id><Contact>Dana</Contact><LangId>he</LangId></Alert><Alert><Id>2</Id><Contact>Noa</Contact><LangId>en</LangId></Alert></alerts>"), alerts);
		// Each alert keeps the LangId of its own element, "he" and then "en".
		assertEquals("he", alerts.get(0).getLangIdField());
		assertEquals("en", alerts.get(1).getLangIdField());

		Alert added = new Alert();
		// AddNewAlert's alertId of 5 is written into the Alert passed in.
		assertEquals(TASError.ASNoError, new Parser().parseAddNewAlert(soap("AddNewAlert", "<AddNewAlertResult>ASNoError</AddNewAlertResult><alertId>5</alertId>"), added));
		assertEquals(5, added.getIdField());
	}

	@Test
	public void xmlThatIsNotWellFormedGivesNoTree() {
		// The elements are never closed, so parse returns null instead of a tree.
		assertNull(new XmlParser().parse("<GetCPStateResponse><GetCPStateResult>ASNoError"));
	}
}
