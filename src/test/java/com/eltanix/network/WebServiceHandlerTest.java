package com.eltanix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.eltanix.GeneralInfo;
import com.eltanix.entities.Alert;
import com.eltanix.entities.ExtendedCPStatus;
import com.eltanix.entities.HADevType;
import com.eltanix.entities.PartArmState;
import com.eltanix.entities.TASError;
import com.eltanix.entities.TBool;
import com.eltanix.entities.TCPLogRecord;
import com.eltanix.entities.TCPZone;
import com.eltanix.entities.THomeAutomationDevice;
import com.eltanix.entities.TSystemStatus;
import com.eltanix.entities.VideoEvent;
import com.eltanix.template.TotalCount;

import elas.ElasStandIn;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every call of WebServiceHandler against the ELAS stand-in, as the app makes it. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceHandlerTest {

	private static final String PIN = "1234";
	private ElasStandIn elas;
	private final WebServiceHandler ws = WebServiceHandler.getInstance();

	private ExtendedCPStatus connect(String panel) throws Exception {
		elas = ElasStandIn.start(0, "stubs/elas/" + panel);
		GeneralInfo.setServiceUrl(elas.url());
		GeneralInfo.setUserNamePasswordBase64(java.util.Base64.getEncoder().encodeToString("owner:homeguard".getBytes()));
		GeneralInfo.setPINCode(PIN);
		GeneralInfo.setLangId("en");
		assertTrue(ws.sendRegistrationIdToServer("en", "device-1", PIN));
		ExtendedCPStatus rep = new ExtendedCPStatus();
		assertEquals(TASError.ASNoError, ws.getCPState(PIN, rep));
		return rep;
	}

	@After
	public void stop() {
		elas.stop();
	}

	@Test
	public void customerDetailsGiveCPTypeAndTheStandInKeepsThePushToken() throws Exception {
		connect("panel-partitions.properties");
		assertEquals(67108865, ws.getCustomerDetails().getcPTypeField());
		assertTrue(ws.isControlPanleSupportsPartitions());
		assertEquals("gcm:device-1", elas.pushToken());
	}

	@Test
	public void stateOfAPanelWithoutPartitions() throws Exception {
		ExtendedCPStatus rep = connect("panel.properties");
		assertFalse(ws.isControlPanleSupportsPartitions());
		assertEquals(TSystemStatus.Disarmed, rep.geteCReplyField().getSysStatField());
		assertTrue(rep.geteCReplyField().isSystemReadyField());
		assertEquals(4, rep.geteCReplyField().getZonesField().size());
		assertEquals("Living room", rep.geteCReplyField().getZonesField().get(1).getNameField());
		assertNull(rep.geteCReplyField().getPartStsOrCtrlField());
	}

	@Test
	public void armAndDisarmChangeThePanel() throws Exception {
		connect("panel.properties");
		ExtendedCPStatus rep = new ExtendedCPStatus();
		assertEquals(TASError.ASNoError, ws.CPArm(PIN, TSystemStatus.FullArm, rep));
		assertEquals(TSystemStatus.FullArm, rep.geteCReplyField().getSysStatField());
		assertEquals(TASError.ASNoError, ws.CPArm(PIN, TSystemStatus.Disarmed, rep));
		ws.getCPState(PIN, rep);
		assertEquals(TSystemStatus.Disarmed, rep.geteCReplyField().getSysStatField());
	}

	@Test
	public void partitionArmArmsOnePartitionAndAGroup() throws Exception {
		connect("panel-partitions.properties");
		ExtendedCPStatus rep = new ExtendedCPStatus();
		assertEquals(TASError.ASNoError, ws.CPPartArm(PIN, new int[] { 1 }, -1, PartArmState.AwayArm, rep));
		assertEquals(TSystemStatus.PartArm, rep.geteCReplyField().getSysStatField());
		ws.getCPState(PIN, rep);
		assertEquals(PartArmState.AwayArm, rep.geteCReplyField().getPartStsOrCtrlField().get(1).getArmedStateField());
		assertEquals(PartArmState.Disarm, rep.geteCReplyField().getPartStsOrCtrlField().get(0).getArmedStateField());

		assertEquals(TASError.ASNoError, ws.CPPartArm(PIN, new int[] { 0 }, 1, PartArmState.NotSet, rep));
		ws.getCPState(PIN, rep);
		assertEquals("Arm", rep.geteCReplyField().getPartStsOrCtrlField().get(0).getGroupsField().get(1).getStateField().name());

		// CPArm on a panel with partitions arms every partition
		assertEquals(TASError.ASNoError, ws.CPArm(PIN, TSystemStatus.FullArm, ws.getRep()));
		assertEquals(TSystemStatus.FullArm, ws.getRep().geteCReplyField().getSysStatField());
	}

	@Test
	public void bypassOfAnOpenZoneMakesThePanelReady() throws Exception {
		connect("panel.properties");
		trip(2, true);
		ExtendedCPStatus rep = new ExtendedCPStatus();
		ws.getCPState(PIN, rep);
		assertFalse(rep.geteCReplyField().isSystemReadyField());
		assertEquals(TASError.ASInternalError, ws.CPArm(PIN, TSystemStatus.FullArm, new ExtendedCPStatus()));

		ArrayList<TCPZone> zones = rep.geteCReplyField().getZonesField();
		zones.get(2).setStatusField(com.eltanix.entities.TZStatus.Bypass);
		assertEquals(TASError.ASNoError, ws.cPSetZoneBypassStatus(PIN, zones.toArray(new TCPZone[0]), rep));
		assertTrue(rep.geteCReplyField().isSystemReadyField());
		assertEquals("Bypass", rep.geteCReplyField().getZonesField().get(2).getStatusField().toString());
	}

	@Test
	public void deviceOnAndOff() throws Exception {
		ExtendedCPStatus rep = connect("panel.properties");
		THomeAutomationDevice lights = new THomeAutomationDevice();
		lights.setDeviceID(1);
		lights.setDeviceType(HADevType.OnOff);
		lights.setLastCommand(TBool.True);
		lights.setScheduling(rep.geteCReplyField().gethADevicesField().get(0).getSchedulingField());
		assertEquals(TASError.ASNoError, ws.CPSetHADeviceStatus(PIN, new THomeAutomationDevice[] { lights }, rep));
		assertEquals(TBool.True, rep.geteCReplyField().gethADevicesField().get(0).getLastCmdField());
		lights.setLastCommand(TBool.False);
		ws.CPSetHADeviceStatus(PIN, new THomeAutomationDevice[] { lights }, rep);
		assertEquals(TBool.False, rep.geteCReplyField().gethADevicesField().get(0).getLastCmdField());
	}

	@Test
	public void cameraTriggerMakesAnEventWithAPicture() throws Exception {
		ExtendedCPStatus rep = connect("panel.properties");
		TCPZone livingRoom = rep.geteCReplyField().getZonesField().get(1);
		assertEquals(TASError.ASNoError, ws.triggerZoneCamera(PIN, livingRoom.getId(), livingRoom.getPirCamField(), rep));

		ArrayList<VideoEvent> events = new ArrayList<VideoEvent>();
		assertEquals(TASError.ASNoError, ws.getVideoEventsWithPaging(PIN, "en", "2000-11-22T09:27:24.847", 0, 1, events, 0));
		assertEquals(1, events.size());
		assertEquals(2, events.get(0).getStreamsField().get(0).getCameraIdField());

		VideoEvent byUid = new VideoEvent();
		assertEquals(TASError.ASNoError, ws.getVideoEventByUID("en", events.get(0).getuIDField(), byUid));
		String path = byUid.getStreamsField().get(0).getItemsPath().getItemsPathString(0);
		Bitmap picture = ws.GetPicture(path);
		assertEquals(160, picture.getWidth());
	}

	@Test
	public void eventLogPagesWithTotalCount() throws Exception {
		connect("panel.properties");
		for (TSystemStatus s : new TSystemStatus[] { TSystemStatus.FullArm, TSystemStatus.Disarmed, TSystemStatus.PartArm }) {
			ws.CPArm(PIN, s, new ExtendedCPStatus());
		}
		ArrayList<TCPLogRecord> page = new ArrayList<TCPLogRecord>();
		TotalCount total = new TotalCount(0);
		assertEquals(TASError.ASNoError, ws.GetCPEventLogExWithPaging(PIN, "en", new Date(0), 1, 2, page, total));
		assertEquals(3, total.getTotal());
		assertEquals(2, page.size());
		assertTrue(page.get(0).getEventNameField().startsWith("Disarmed"));

		page.clear();
		ws.GetCPEventLogExWithPaging(PIN, "en", new Date(System.currentTimeMillis() + 60000), 0, 10, page, total);
		assertEquals(0, page.size());
	}

	@Test
	public void contactsAddUpdateListDelete() throws Exception {
		connect("panel.properties");
		Alert alert = new Alert();
		alert.setContactField("Noa");
		alert.setEmailField("noa@example.com");
		alert.setPhoneField("0529876543");
		alert.getActiveGroupsPerEmailField().add(Alert.AlertGroup.OpenClose);
		alert.getActiveGroupsPerSMSField().add(Alert.AlertGroup.Medical_Emergency);
		alert.setPartAssociationCSVField("0");
		alert.setLangIdField("en");
		assertEquals(TASError.ASNoError, ws.AddNewAlert(alert, 0));

		ArrayList<Alert> alerts = new ArrayList<Alert>();
		assertEquals(TASError.ASNoError, ws.getAlerts(alerts));
		Alert added = alerts.get(1);
		assertEquals("Noa", added.getContactField());
		assertEquals("[OpenClose]", added.getActiveGroupsPerEmailField().toString());
		assertEquals("[Medical_Emergency]", added.getActiveGroupsPerSMSField().toString());

		added.setPhoneField("0520000000");
		assertEquals(TASError.ASNoError, ws.updateAlert(added));
		assertEquals(TASError.ASNoError, ws.deleteAlert(alerts.get(0).getIdField()));
		alerts.clear();
		ws.getAlerts(alerts);
		assertEquals(1, alerts.size());
		assertEquals("0520000000", alerts.get(0).getPhoneField());
		assertEquals(TASError.ASInvalidFunctionParameters, ws.deleteAlert(99));
	}

	@Test
	public void appSettingsSetThenGet() throws Exception {
		connect("panel.properties");
		Hashtable<String, String> settings = new Hashtable<String, String>();
		settings.put("iphone_app_trial_counter_arm_button", "3");
		settings.put("iphone_app_store_receipt", "kept out");
		assertEquals(TASError.ASNoError, ws.setUserAppSettings(settings, false));

		Hashtable<String, String> read = new Hashtable<String, String>();
		assertEquals(TASError.ASNoError, ws.getUserAppSettings(read));
		assertEquals("3", read.get("iphone_app_trial_counter_arm_button"));
		assertNull(read.get("iphone_app_store_receipt"));
	}

	@Test
	public void logoutReachesTheService() throws Exception {
		connect("panel.properties");
		assertEquals(TASError.ASNoError, ws.logout(PIN, new ExtendedCPStatus(), elas.url(), "device-1"));
		assertNull(elas.pushToken());
	}

	@Test
	public void wrongCredentialsAndWrongPinAreRefused() throws Exception {
		connect("panel.properties");
		assertEquals(TASError.ASAccessDenied, ws.getCPState("9999", new ExtendedCPStatus()));
		GeneralInfo.setUserNamePasswordBase64(java.util.Base64.getEncoder().encodeToString("owner:wrong".getBytes()));
		assertEquals(TASError.ASAccessDenied, ws.getCPState(PIN, new ExtendedCPStatus()));
	}

	private void trip(int zone, boolean open) throws Exception {
		java.net.URL url = new java.net.URL(elas.url().replaceFirst("/ELAS.*", "/trip?zone=" + zone + "&open=" + open));
		url.openStream().close();
	}
}
