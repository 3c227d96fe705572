/*
 * Turns XML response trees from a remote service into the program's entity objects, with one
 * public method per service call. Each method first reads a value named after the call plus Result
 * and converts it with TASError.valueOf; any code other than ASNoError is returned at once. A
 * missing result value leaves the code null and parsing goes on. On success the method copies
 * child values into output objects the caller passes in, or appends to lists the caller passes in,
 * and skips absent nodes so earlier field values survive. The panel-state methods share one
 * ECReply layout: parseGetCPState and parseCPPartArmResponse install a fresh TCPStateReply on
 * cpStatus first, while the arm, camera, bypass and home-automation methods write into the reply
 * cpStatus already holds.
 */
package com.eltanix.network;

import com.eltanix.entities.Alert;
import com.eltanix.entities.ContentSeq;
import com.eltanix.entities.ExtendedCPStatus;
import com.eltanix.entities.GroupState;
import com.eltanix.entities.GroupStsOrCtrl;
import com.eltanix.entities.HADevType;
import com.eltanix.entities.ItemsPath;
import com.eltanix.entities.PIRCamInfo;
import com.eltanix.entities.PartAlarmState;
import com.eltanix.entities.PartArmState;
import com.eltanix.entities.PartAssoc;
import com.eltanix.entities.PartReadyState;
import com.eltanix.entities.PartStsOrCtrl;
import com.eltanix.entities.TASError;
import com.eltanix.entities.TBool;
import com.eltanix.entities.TCPDevCol;
import com.eltanix.entities.TCPDevice;
import com.eltanix.entities.TCPLogRecord;
import com.eltanix.entities.TCPStateReply;
import com.eltanix.entities.TCPUser;
import com.eltanix.entities.TCPUserType;
import com.eltanix.entities.TCPZone;
import com.eltanix.entities.TCustomerDetails;
import com.eltanix.entities.THADevice;
import com.eltanix.entities.THADeviceScheduling;
import com.eltanix.entities.TSystemStatus;
import com.eltanix.entities.TZStatus;
import com.eltanix.entities.TZoneType;
import com.eltanix.entities.VideoEvent;
import com.eltanix.template.TotalCount;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;

import xmlTree.TreeNode;

/**
 * Holds no fields, so one instance can serve any number of calls. Every method works only on its
 * arguments, changes the output objects passed in, and returns just the result code.
 */
public class Parser {

	/**
	 * Fills list with key/value pairs from the KeyVal children of appSettings and returns the
	 * call's result code. A null list is rejected with ASInvalidFunctionParameters before the tree
	 * is read. Entries are added to whatever list already holds, and a repeated Key overwrites the
	 * earlier value because Hashtable.put keeps the last one. For example, KeyVal(Key=a, Val=1)
	 * followed by KeyVal(Key=a) with no Val leaves a mapped to the empty string.
	 */
	public TASError parseGetUserAppSettings(TreeNode tree, Hashtable<String, String> list) {
		TASError error = null;
		if (list == null) {
			error = TASError.ASInvalidFunctionParameters;
		} else {
			String sys0 = tree.getNodeValue("GetUserAppSettingsResult");
			if (sys0 != null) {
				// A non-success code returns before appSettings is read, so list stays as the
				// caller passed it.
				error = TASError.valueOf(sys0);
				if (error != TASError.ASNoError) {
					return error;
				}
			}

			TreeNode appSettings = tree.getNode("appSettings");
			if (appSettings != null) {
				for (TreeNode n : appSettings.getNodes()) {
					// Children of appSettings with any other element name are ignored.
					if (n.getName().equals("KeyVal")) {
						TreeNode k = n.getNode("Key");
						String s1 = k.getValue();
						k = n.getNode("Val");
						// A KeyVal without a Val node still produces an entry. Its value is
						// replaced by the empty string below, because Hashtable does not accept
						// null values.
						String s2 = k != null ? k.getValue() : null;
						// Pairs whose Key has no text are skipped, since Hashtable does not accept
						// null keys either.
						if (s1 != null) {
							if (s2 == null)
								s2 = "";
							list.put(s1, s2);
						}
					}
				}

			}

			// This is null when the response had no GetUserAppSettingsResult value, even though
			// the pairs were still copied into list.
			return error;
		}
		return error;
	}

	/**
	 * Only converts SetUserAppSettingsResult. Returns null when that value is absent.
	 */
	public TASError parseSetUserAppSettings(TreeNode tree) {
		TASError error = null;
		String sys0 = tree.getNodeValue("SetUserAppSettingsResult");
		if (sys0 != null) {
			error = TASError.valueOf(sys0);
		}
		return error;
	}

	/**
	 * Copies the ECReply status flags into the reply object cpStatus already holds. Unlike
	 * parseCPPartArmResponse and parseGetCPState, it does not install a new TCPStateReply, so
	 * cpStatus must carry one before the call. Fields missing from the response keep their
	 * previous values, which lets a short arm reply update a state that was read earlier in full.
	 */
	public TASError parseCPArmResponse(TreeNode tree, ExtendedCPStatus cpStatus) {
		TASError error = null;

		// A missing CPArmResult does not stop parsing. The method then returns null even though
		// status values were copied, so a caller that tests only for ASNoError sees that case as
		// not successful.
		if (tree.getNodeValue("CPArmResult") != null) {
			error = TASError.valueOf(tree.getNodeValue("CPArmResult"));
			if (error != TASError.ASNoError) {
				return error;
			}
		}

		TreeNode echildParent = tree.getNode("ECReply");
		if (echildParent != null) {
			// Each flag is written only when its value is present, so an absent element leaves the
			// stored field as it was. SysStat goes through TSystemStatus.valueOf, BellStat is read
			// as an integer, and the other flags are read as booleans.
			if (echildParent.getNodeValue("SysStat") != null)
				cpStatus.geteCReplyField().setSysStatField(TSystemStatus.valueOf(echildParent.getNodeValue("SysStat")));

			if (echildParent.getNodeValue("SystemReady") != null)
				cpStatus.geteCReplyField().setSystemReadyField(echildParent.getNode("SystemReady").getBooleanValue());

			if (echildParent.getNodeValue("Trouble") != null)
				cpStatus.geteCReplyField().setTroubleField(echildParent.getNode("Trouble").getBooleanValue());

			if (echildParent.getNodeValue("BellStat") != null)
				cpStatus.geteCReplyField().setBellStatField(echildParent.getNode("BellStat").getIntegerValue());

			if (echildParent.getNodeValue("AlmPend") != null)
				cpStatus.geteCReplyField().setAlmPendField(echildParent.getNode("AlmPend").getBooleanValue());

			if (echildParent.getNodeValue("BatLow") != null)
				cpStatus.geteCReplyField().setBatLowField(echildParent.getNode("BatLow").getBooleanValue());

			if (echildParent.getNodeValue("AcLost") != null)
				cpStatus.geteCReplyField().setAcLostField(echildParent.getNode("AcLost").getBooleanValue());

			if (echildParent.getNodeValue("HAEnabled") != null)
				cpStatus.geteCReplyField().sethAEnabledField(echildParent.getNode("HAEnabled").getBooleanValue());

			if (echildParent.getNodeValue("ChimeStatus") != null)
				cpStatus.geteCReplyField().setChimeStatusField(echildParent.getNode("ChimeStatus").getBooleanValue());

			if (echildParent.getNodeValue("LogCleared") != null)
				cpStatus.geteCReplyField().setLogClearedField(echildParent.getNode("LogCleared").getBooleanValue());

			if (echildParent.getNodeValue("BellOn") != null)
				cpStatus.geteCReplyField().setBellOnField(echildParent.getNode("BellOn").getBooleanValue());

			// ExitDelayTO is tested by node presence, not by value presence like the flags above.
			if (echildParent.getNode("ExitDelayTO") != null)
				cpStatus.geteCReplyField().setExitDelayTOField(echildParent.getNode("ExitDelayTO").getIntegerValue());

			// CPTime and the four part readiness values are looked up on the whole tree, not under
			// ECReply, but they are still read only when an ECReply node exists.
			if (tree.getNode("CPTime") != null) {
				Date date = null;
				// The time must match yyyy-MM-dd'T'HH:mm:ss. On a ParseException the stack trace
				// is printed, cPTimeField keeps its old value and the remaining fields are still
				// parsed.
				try {
					date = DateUtils.parseDate(tree.getNode("CPTime").getValue(),
							new String[] { "yyyy-MM-dd'T'HH:mm:ss" });
					cpStatus.setcPTimeField(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			// These four booleans are stored on cpStatus itself, not on its ECReply object.
			if (tree.getNode("partReadySupported") != null)
				cpStatus.setPartReadySupportedField(tree.getNode("partReadySupported").getBooleanValue());

			if (tree.getNode("partFullReady") != null)
				cpStatus.setPartFullReadyField(tree.getNode("partFullReady").getBooleanValue());

			if (tree.getNode("part1Ready") != null)
				cpStatus.setPart1ReadyField(tree.getNode("part1Ready").getBooleanValue());

			if (tree.getNode("part2Ready") != null)
				cpStatus.setPart2ReadyField(tree.getNode("part2Ready").getBooleanValue());
		}
		// Returns null when CPArmResult was absent and ASNoError otherwise; failure codes returned
		// earlier.
		return error;
	}

	/**
	 * Uses the same field mapping as parseCPArmResponse, keyed on CPPartArmResult, but first
	 * replaces the reply on cpStatus with a new TCPStateReply. Flags from an earlier reply are
	 * therefore discarded rather than merged.
	 */
	public TASError parseCPPartArmResponse(TreeNode tree, ExtendedCPStatus cpStatus) {
		TASError error = null;

		TCPStateReply ecReply = new TCPStateReply();
		// The replacement happens before the result check, so even a failure code leaves cpStatus
		// holding a new, empty reply.
		cpStatus.seteCReplyField(ecReply);

		if (tree.getNodeValue("CPPartArmResult") != null) {
			error = TASError.valueOf(tree.getNodeValue("CPPartArmResult"));
			if (error != TASError.ASNoError) {
				return error;
			}
		}

		TreeNode echildParent = tree.getNode("ECReply");
		if (echildParent != null) {
			// Values are written into the reply just installed, so any flag the response omits
			// stays at the new object's default instead of an older reading.
			if (echildParent.getNodeValue("SysStat") != null)
				cpStatus.geteCReplyField().setSysStatField(TSystemStatus.valueOf(echildParent.getNodeValue("SysStat")));

			if (echildParent.getNodeValue("SystemReady") != null)
				cpStatus.geteCReplyField().setSystemReadyField(echildParent.getNode("SystemReady").getBooleanValue());

			if (echildParent.getNodeValue("Trouble") != null)
				cpStatus.geteCReplyField().setTroubleField(echildParent.getNode("Trouble").getBooleanValue());

			if (echildParent.getNodeValue("BellStat") != null)
				cpStatus.geteCReplyField().setBellStatField(echildParent.getNode("BellStat").getIntegerValue());

			if (echildParent.getNodeValue("AlmPend") != null)
				cpStatus.geteCReplyField().setAlmPendField(echildParent.getNode("AlmPend").getBooleanValue());

			if (echildParent.getNodeValue("BatLow") != null)
				cpStatus.geteCReplyField().setBatLowField(echildParent.getNode("BatLow").getBooleanValue());

			if (echildParent.getNodeValue("AcLost") != null)
				cpStatus.geteCReplyField().setAcLostField(echildParent.getNode("AcLost").getBooleanValue());

			if (echildParent.getNodeValue("HAEnabled") != null)
				cpStatus.geteCReplyField().sethAEnabledField(echildParent.getNode("HAEnabled").getBooleanValue());

			if (echildParent.getNodeValue("ChimeStatus") != null)
				cpStatus.geteCReplyField().setChimeStatusField(echildParent.getNode("ChimeStatus").getBooleanValue());

			if (echildParent.getNodeValue("LogCleared") != null)
				cpStatus.geteCReplyField().setLogClearedField(echildParent.getNode("LogCleared").getBooleanValue());

			if (echildParent.getNodeValue("BellOn") != null)
				cpStatus.geteCReplyField().setBellOnField(echildParent.getNode("BellOn").getBooleanValue());

			// ExitDelayTO is tested by node presence and read as an integer, unlike the flags
			// above, which are tested by value presence.
			if (echildParent.getNode("ExitDelayTO") != null)
				cpStatus.geteCReplyField().setExitDelayTOField(echildParent.getNode("ExitDelayTO").getIntegerValue());

			// As in parseCPArmResponse, the panel time is read only when ECReply is present. A
			// value that does not match the pattern is printed and skipped.
			if (tree.getNode("CPTime") != null) {
				Date date = null;
				try {
					date = DateUtils.parseDate(tree.getNode("CPTime").getValue(),
							new String[] { "yyyy-MM-dd'T'HH:mm:ss" });
					cpStatus.setcPTimeField(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			// These flags live on cpStatus, not on the replaced reply, so any the response omits
			// keep their values from earlier calls.
			if (tree.getNode("partReadySupported") != null)
				cpStatus.setPartReadySupportedField(tree.getNode("partReadySupported").getBooleanValue());

			if (tree.getNode("partFullReady") != null)
				cpStatus.setPartFullReadyField(tree.getNode("partFullReady").getBooleanValue());

			if (tree.getNode("part1Ready") != null)
				cpStatus.setPart1ReadyField(tree.getNode("part1Ready").getBooleanValue());

			if (tree.getNode("part2Ready") != null)
				cpStatus.setPart2ReadyField(tree.getNode("part2Ready").getBooleanValue());
		}
		return error;
	}

	/**
	 * Builds the full panel state. After the same flag mapping as the arm calls, it reads
	 * partitions with their groups, zones with optional camera settings, home-automation devices,
	 * users and device collections into a fresh TCPStateReply on cpStatus. Each collection is set
	 * as a whole when at least one node is found and is never set on the new reply when none are.
	 */
	public TASError parseGetCPState(TreeNode tree, ExtendedCPStatus cpStatus) {
		TASError error = null;

		TCPStateReply ecReply = new TCPStateReply();
		// Installed before the result check, so a failed call still drops the previously held
		// reply.
		cpStatus.seteCReplyField(ecReply);

		if (tree.getNodeValue("GetCPStateResult") != null) {
			error = TASError.valueOf(tree.getNodeValue("GetCPStateResult"));
			if (error != TASError.ASNoError) {
				return error;
			}
		}

		TreeNode echildParent = tree.getNode("ECReply");
		if (echildParent != null) {
			// The scalar flags use the same presence tests and conversions as parseCPArmResponse.
			if (echildParent.getNodeValue("SysStat") != null)
				cpStatus.geteCReplyField().setSysStatField(TSystemStatus.valueOf(echildParent.getNodeValue("SysStat")));

			if (echildParent.getNodeValue("SystemReady") != null)
				cpStatus.geteCReplyField().setSystemReadyField(echildParent.getNode("SystemReady").getBooleanValue());

			if (echildParent.getNodeValue("Trouble") != null)
				cpStatus.geteCReplyField().setTroubleField(echildParent.getNode("Trouble").getBooleanValue());

			if (echildParent.getNodeValue("BellStat") != null)
				cpStatus.geteCReplyField().setBellStatField(echildParent.getNode("BellStat").getIntegerValue());

			if (echildParent.getNodeValue("AlmPend") != null)
				cpStatus.geteCReplyField().setAlmPendField(echildParent.getNode("AlmPend").getBooleanValue());

			if (echildParent.getNodeValue("BatLow") != null)
				cpStatus.geteCReplyField().setBatLowField(echildParent.getNode("BatLow").getBooleanValue());

			if (echildParent.getNodeValue("AcLost") != null)
				cpStatus.geteCReplyField().setAcLostField(echildParent.getNode("AcLost").getBooleanValue());

			if (echildParent.getNodeValue("HAEnabled") != null)
				cpStatus.geteCReplyField().sethAEnabledField(echildParent.getNode("HAEnabled").getBooleanValue());

			if (echildParent.getNodeValue("ChimeStatus") != null)
				cpStatus.geteCReplyField().setChimeStatusField(echildParent.getNode("ChimeStatus").getBooleanValue());

			if (echildParent.getNodeValue("LogCleared") != null)
				cpStatus.geteCReplyField().setLogClearedField((echildParent.getNode("LogCleared").getBooleanValue()));

			if (echildParent.getNodeValue("BellOn") != null)
				cpStatus.geteCReplyField().setBellOnField(echildParent.getNode("BellOn").getBooleanValue());

			// Partitions
			List<TreeNode> partitionsNodes = tree.getNodes("Partitions");
			// When getNodes finds nothing, the empty statement skips the block, so the reply's
			// partition list stays unset rather than becoming an empty list.
			if (partitionsNodes == null || partitionsNodes.size() == 0)
				;
			else {
				List<PartStsOrCtrl> partList = new ArrayList<PartStsOrCtrl>();
				// Partitions are collected from the whole tree, one PartStsOrCtrl per Partitions
				// node, in document order.
				for (TreeNode partition : partitionsNodes) {
					PartStsOrCtrl part = new PartStsOrCtrl();
					// ID is tested by node presence and the three states by value presence. Each
					// state string is converted with the matching enum's valueOf.
					if (partition.getNode("ID") != null)
						part.setIdField(partition.getNode("ID").getIntegerValue());

					if (partition.getNodeValue("AlarmState") != null)
						part.setAlarmStateField(PartAlarmState.valueOf(partition.getNodeValue("AlarmState")));

					if (partition.getNodeValue("ArmedState") != null)
						part.setArmedStateField(PartArmState.valueOf(partition.getNodeValue("ArmedState")));

					if (partition.getNodeValue("ReadyState") != null)
						part.setReadyStateField(PartReadyState.valueOf(partition.getNodeValue("ReadyState")));

					// Groups
					TreeNode gs = partition.getNode("Groups");
					if (gs != null) {
						// Every child of Groups is read as a group, whatever its element name.
						List<TreeNode> groupStsorCtrlNodes = gs.getNodes();
						if (groupStsorCtrlNodes == null || groupStsorCtrlNodes.size() == 0)
							;
						else {
							List<GroupStsOrCtrl> grpStsOrCtrlList = new ArrayList<GroupStsOrCtrl>();
							for (TreeNode grp : groupStsorCtrlNodes) {
								// A group lacking ID or State is still added, with those fields
								// left unset.
								GroupStsOrCtrl grpStrCtrl = new GroupStsOrCtrl();
								if (grp.getNode("ID") != null)
									grpStrCtrl.setIdField(grp.getNode("ID").getIntegerValue());

								if (grp.getNode("State") != null)
									grpStrCtrl.setStateField(GroupState.valueOf(grp.getNodeValue("State")));
								grpStsOrCtrlList.add(grpStrCtrl);
							}
							// Set only when Groups has at least one child. A partition without a
							// Groups node gets no group list at all.
							part.setGroupsField(grpStsOrCtrlList);
						}
					}
					// Added even without groups, so the list holds one entry for each Partitions
					// node.
					partList.add(part);
				}
				cpStatus.geteCReplyField().setPartStsOrCtrlField(partList);
			}

			// TCPZone

			List<TreeNode> zoneNodes = tree.getNodes("Zones");
			if (zoneNodes == null || zoneNodes.size() == 0)
				;
			else {
				ArrayList<TCPZone> tcpZoneList = new ArrayList<TCPZone>();
				// One TCPZone is built per Zones node found anywhere in the tree. ZoneType, Status
				// and Part go through their enums' valueOf, and Trouble is read as a boolean.
				for (TreeNode tcpzone : zoneNodes) {// for loop for tcpZones
					TCPZone zone = new TCPZone();
					if (tcpzone.getNode("ID") != null)
						zone.setId(tcpzone.getNode("ID").getIntegerValue());

					if (tcpzone.getNodeValue("Name") != null)
						zone.setNameField(tcpzone.getNodeValue("Name"));

					if (tcpzone.getNodeValue("PartAssociationCSV") != null)
						zone.setPartAssociationCSVField(tcpzone.getNodeValue("PartAssociationCSV"));

					if (tcpzone.getNodeValue("ZoneType") != null)
						zone.setZoneTypeField(TZoneType.valueOf(tcpzone.getNodeValue("ZoneType")));

					if (tcpzone.getNodeValue("Status") != null)
						zone.setStatusField(TZStatus.valueOf(tcpzone.getNodeValue("Status")));

					if (tcpzone.getNode("Trouble") != null)
						zone.setTroubleField(tcpzone.getNode("Trouble").getBooleanValue());

					if (tcpzone.getNodeValue("Part") != null)
						zone.setPartField(PartAssoc.valueOf(tcpzone.getNodeValue("Part")));

					// RegDevSN and PartAssociationCSV are kept as raw strings, with no splitting
					// or checking.
					if (tcpzone.getNodeValue("RegDevSN") != null)
						zone.setRegDevSNField(tcpzone.getNodeValue("RegDevSN"));

					// PirCam
					if (tcpzone.getNode("PirCam") != null) {
						// A PIRCamInfo is attached only when a PirCam node exists. Its values are
						// looked up from the zone node, not from the PirCam node, and without
						// PirCam values such as Compression are ignored even if present.
						PIRCamInfo pirCam = new PIRCamInfo();
						zone.setPirCamField(pirCam);

						if (tcpzone.getNode("Compression") != null)
							zone.getPirCamField().setCompressionField(tcpzone.getNode("Compression").getIntegerValue());

						if (tcpzone.getNode("Resolution") != null)
							zone.getPirCamField().setResolutionField(tcpzone.getNode("Resolution").getIntegerValue());

						if (tcpzone.getNode("Color") != null)
							zone.getPirCamField().setColorField(tcpzone.getNode("Color").getBooleanValue());

						if (tcpzone.getNode("DisableFlash") != null)
							zone.getPirCamField()
									.setDisableFlashField(tcpzone.getNode("DisableFlash").getBooleanValue());

						if (tcpzone.getNode("TotalPictures") != null)
							zone.getPirCamField()
									.setTotalPicturesField(tcpzone.getNode("TotalPictures").getIntegerValue());

						if (tcpzone.getNode("DiffPictures") != null)
							zone.getPirCamField()
									.setDiffPicturesField(tcpzone.getNode("DiffPictures").getIntegerValue());

						if (tcpzone.getNode("SnapshotDelay") != null)
							zone.getPirCamField()
									.setSnapshotDelayField(tcpzone.getNode("SnapshotDelay").getIntegerValue());
					}
					// Added whether or not any field was found, so the zone list keeps one entry
					// per Zones node.
					tcpZoneList.add(zone);
				}
				// A non-empty list replaces any zone list on the reply; with no Zones nodes the
				// fresh reply has none.
				cpStatus.geteCReplyField().setZonesField(tcpZoneList);
			}

			// HADevices
			List<TreeNode> HADeviceNodes = tree.getNodes("HADevices");
			if (HADeviceNodes == null || HADeviceNodes.size() == 0)
				;
			else {
				ArrayList<THADevice> tHADeviceList = new ArrayList<THADevice>();
				// One THADevice is built per HADevices node. LastCmd is converted through TBool
				// and DeviceType through HADevType.
				for (TreeNode haDevc : HADeviceNodes) {// for loop for HA devices
					THADevice haDevice = new THADevice();
					if (haDevc.getNode("ID") != null)
						haDevice.setIdField(haDevc.getNode("ID").getIntegerValue());

					if (haDevc.getNodeValue("Name") != null)
						haDevice.setNameField(haDevc.getNodeValue("Name"));

					if (haDevc.getNodeValue("LastCmd") != null)
						haDevice.setLastCmdField(TBool.valueOf(haDevc.getNodeValue("LastCmd")));

					// Scheduling
					if (haDevc.getNode("Scheduling") != null) {
						// As with PirCam, the schedule fields are read from the device node itself
						// and only when a Scheduling node exists. HourFrom/MinuteFrom and
						// HourTo/MinuteTo stay separate integers, and each weekday is its own
						// boolean.
						THADeviceScheduling schedulingField = new THADeviceScheduling();
						haDevice.setSchedulingField(schedulingField);

						if (haDevc.getNode("HourFrom") != null)
							haDevice.getSchedulingField().setHourFromField(haDevc.getNode("HourFrom").getIntegerValue());

						if (haDevc.getNode("MinuteFrom") != null)
							haDevice.getSchedulingField()
									.setMinuteFromField(haDevc.getNode("MinuteFrom").getIntegerValue());

						if (haDevc.getNode("HourTo") != null)
							haDevice.getSchedulingField()
									.setHourToField(haDevc.getNode("HourTo").getIntegerValue());

						if (haDevc.getNode("MinuteTo") != null)
							haDevice.getSchedulingField().setMinuteToField(haDevc.getNode("MinuteTo").getIntegerValue());

						if (haDevc.getNode("Sun") != null)
							haDevice.getSchedulingField().setSunField(haDevc.getNode("Sun").getBooleanValue());

						if (haDevc.getNode("Mon") != null)
							haDevice.getSchedulingField().setMonField(haDevc.getNode("Mon").getBooleanValue());

						if (haDevc.getNode("Tue") != null)
							haDevice.getSchedulingField().setTueField(haDevc.getNode("Tue").getBooleanValue());

						if (haDevc.getNode("Wed") != null)
							haDevice.getSchedulingField().setWedField(haDevc.getNode("Wed").getBooleanValue());

						if (haDevc.getNode("Thu") != null)
							haDevice.getSchedulingField().setThuField(haDevc.getNode("Thu").getBooleanValue());

						if (haDevc.getNode("Fri") != null)
							haDevice.getSchedulingField().setFriField(haDevc.getNode("Fri").getBooleanValue());

						if (haDevc.getNode("Sat") != null)
							haDevice.getSchedulingField().setSatField(haDevc.getNode("Sat").getBooleanValue());
					}

					if (haDevc.getNodeValue("DeviceType") != null)
						haDevice.setDeviceTypeField(HADevType.valueOf(haDevc.getNodeValue("DeviceType")));

					tHADeviceList.add(haDevice);
				}
				cpStatus.geteCReplyField().sethADevicesField(tHADeviceList);
			}

			// Users
			List<TreeNode> tcpUserNodes = tree.getNodes("Users");
			if (tcpUserNodes == null || tcpUserNodes.size() == 0)
				;
			else {
				ArrayList<TCPUser> tcpUserList = new ArrayList<TCPUser>();
				// One TCPUser is built per Users node. UserType and Part are converted through
				// their enums, and PassCode is stored as the raw string.
				for (TreeNode tcpusz : tcpUserNodes) {// for loop for tcpUsers
					TCPUser tcpUser = new TCPUser();
					if (tcpusz.getNode("ID") != null)
						tcpUser.setIdField(tcpusz.getNode("ID").getIntegerValue());

					if (tcpusz.getNodeValue("Name") != null)
						tcpUser.setNameField(tcpusz.getNodeValue("Name"));

					if (tcpusz.getNodeValue("UserType") != null)
						tcpUser.setUserTypeField(TCPUserType.valueOf(tcpusz.getNodeValue("UserType")));

					if (tcpusz.getNodeValue("PassCode") != null)
						tcpUser.setPassCodeField(tcpusz.getNodeValue("PassCode"));

					if (tcpusz.getNodeValue("Part") != null)
						tcpUser.setPartField(PartAssoc.valueOf(tcpusz.getNodeValue("Part")));

					if (tcpusz.getNodeValue("PartAssociationCSV") != null) {
						tcpUser.setPartAssociationCSVField(tcpusz.getNodeValue("PartAssociationCSV"));
					}

					tcpUserList.add(tcpUser);
				}
				cpStatus.geteCReplyField().setUsersField(tcpUserList);
			}

			// DevCollection
			List<TreeNode> devColNodes = tree.getNodes("DevCollection");
			if (devColNodes == null || devColNodes.size() == 0)
				;
			else {
				ArrayList<TCPDevCol> tcpDevColList = new ArrayList<>();
				// Each DevCollection node becomes one TCPDevCol, and every TCPDevice under all of
				// its DevList nodes is flattened into one list. For example, two DevList nodes
				// holding 2 and 3 TCPDevice entries give a single list of 5 devices in document
				// order.
				for (TreeNode tcpDevCl : devColNodes) {// for loop for devCollection
					TCPDevCol tcpDevCol = new TCPDevCol();
					if (tcpDevCl.getNode("DevType") != null)
						tcpDevCol.setDevTypeField(tcpDevCl.getNode("DevType").getIntegerValue());
					// Devtype End

					// Devlist
					List<TreeNode> devListNodes = tcpDevCl.getNodes("DevList");
					if (devListNodes == null || devListNodes.size() == 0)
						;
					else {
						ArrayList<TCPDevice> tcpDeviceList = new ArrayList<>();
						for (TreeNode devListField : devListNodes) {// TCPDevice
							List<TreeNode> tcpDeviceNodes = devListField.getNodes("TCPDevice");
							for (TreeNode tcpDv : tcpDeviceNodes) {// for loop for tcpDevices
								TCPDevice tcpDev = new TCPDevice();
								// Num is parsed as an integer, while Desc and Extra are kept as
								// text.
								if (tcpDv.getNode("Num") != null)
									tcpDev.setNumField(tcpDv.getNode("Num").getIntegerValue());

								if (tcpDv.getNode("Desc") != null)
									tcpDev.setDescField(tcpDv.getNodeValue("Desc"));

								if (tcpDv.getNode("Extra") != null)
									tcpDev.setExtraField(tcpDv.getNodeValue("Extra"));
								tcpDeviceList.add(tcpDev);
							}
						}
						// Set only when at least one DevList node exists. A DevList with no
						// TCPDevice children still yields an empty list rather than none.
						tcpDevCol.setDevListField(tcpDeviceList);
					}
					tcpDevColList.add(tcpDevCol);
				}
				cpStatus.geteCReplyField().setDevCollectionField(tcpDevColList);
			}

			// Read after the collections. It is an independent field, so this order does not
			// change the result.
			if (echildParent.getNode("ExitDelayTO") != null)
				cpStatus.geteCReplyField().setExitDelayTOField(echildParent.getNode("ExitDelayTO").getIntegerValue());

			// Same pattern and error handling as the other panel-time reads: a mismatch is printed
			// and cPTimeField is left unchanged.
			if (tree.getNode("CPTime") != null) {
				Date date = null;
				try {
					date = DateUtils.parseDate(tree.getNode("CPTime").getValue(),
							new String[] { "yyyy-MM-dd'T'HH:mm:ss" });
					cpStatus.setcPTimeField(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			// Stored on cpStatus, so they survive the reply replacement made at the start of this
			// method.
			if (tree.getNode("partReadySupported") != null)
				cpStatus.setPartReadySupportedField(tree.getNode("partReadySupported").getBooleanValue());

			if (tree.getNode("partFullReady") != null)
				cpStatus.setPartFullReadyField(tree.getNode("partFullReady").getBooleanValue());

			if (tree.getNode("part1Ready") != null)
				cpStatus.setPart1ReadyField(tree.getNode("part1Ready").getBooleanValue());

			if (tree.getNode("part2Ready") != null)
				cpStatus.setPart2ReadyField(tree.getNode("part2Ready").getBooleanValue());
		}
		// Null here means there was no GetCPStateResult value, even though the state may have been
		// filled.
		return error;
	}

	/**
	 * Only converts LogoutExResult and returns it, or null when the value is absent. cpStatus is
	 * neither read nor written.
	 */
	public TASError logOut(TreeNode tree, ExtendedCPStatus cpStatus) {
		TASError error = null;
		ExtendedCPStatus extCpStatus = new ExtendedCPStatus();

		if (tree.getNodeValue("LogoutExResult") != null) {
			error = TASError.valueOf(tree.getNodeValue("LogoutExResult"));
			if (error != TASError.ASNoError) {
			}
		}
		return error;
	}

	/**
	 * Appends one Alert per Alert node to alertList without clearing it, so two calls with the
	 * same list accumulate entries. Alert nodes are read only when an alerts node exists, but they
	 * are searched from the whole tree rather than under that node.
	 */
	public TASError parseGetAlert(TreeNode tree, ArrayList<Alert> alertList) {
		TASError error = null;
		if (tree.getNodeValue("GetAlertsResult") != null) {
			error = TASError.valueOf(tree.getNodeValue("GetAlertsResult"));
			if (error != TASError.ASNoError) {
				return error;
			}
		}
		if (tree.getNode("alerts") != null) {
			List<TreeNode> alertNodes = tree.getNodes("Alert");
			if (alertNodes == null || alertNodes.size() == 0)
				;
			else {
				for (TreeNode alert : alertNodes) {
					Alert alerts = new Alert();
					// The identifier element here is spelled Id, unlike the ID used by the panel
					// entities.
					if (alert.getNode("Id") != null)
						alerts.setIdField(alert.getNode("Id").getIntegerValue());

					// Contact, Email and Phone are tested by node presence and copied as plain
					// strings.
					if (alert.getNodeValue("PartAssociationCSV") != null)
						alerts.setPartAssociationCSVField(alert.getNodeValue("PartAssociationCSV"));

					if (alert.getNode("Contact") != null)
						alerts.setContactField(alert.getNodeValue("Contact"));

					if (alert.getNode("Email") != null)
						alerts.setEmailField(alert.getNodeValue("Email"));

					if (alert.getNode("Phone") != null)
						alerts.setPhoneField(alert.getNodeValue("Phone"));

					// Alert Groups With Email
					if (alert.getNode("ActiveGroupsPerEmail") != null) {
						// Each AlertGroup text is converted with Alert.AlertGroup.valueOf. The
						// list is set only when it has at least one entry, so an empty
						// ActiveGroupsPerEmail leaves the field unset.
						List<TreeNode> alertGroupEmail = alert.getNode("ActiveGroupsPerEmail").getNodes("AlertGroup");
						if (alertGroupEmail == null || alertGroupEmail.size() == 0)
							;
						else {
							ArrayList<Alert.AlertGroup> argroupEmailList = new ArrayList<Alert.AlertGroup>();
							for (TreeNode alertGrp : alertGroupEmail) {
								Alert.AlertGroup alertgroup = Alert.AlertGroup.valueOf(alertGrp.getValue());
								argroupEmailList.add(alertgroup);
							}
							alerts.setActiveGroupsPerEmailField(argroupEmailList);
						}
					}
					// Alert Groups With SMS
					if (alert.getNode("ActiveGroupsPerSMS") != null) {
						// The SMS groups are parsed independently of the e-mail groups, so an
						// alert can have either list, both or neither.
						List<TreeNode> alertGroupPerSMS = alert.getNode("ActiveGroupsPerSMS").getNodes("AlertGroup");
						if (alertGroupPerSMS == null || alertGroupPerSMS.size() == 0)
							;
						else {
							ArrayList<Alert.AlertGroup> alertGroupSmsList = new ArrayList<Alert.AlertGroup>();
							for (TreeNode alGrp : alertGroupPerSMS) {
								Alert.AlertGroup argpSmps = Alert.AlertGroup.valueOf(alGrp.getValue());
								alertGroupSmsList.add(argpSmps);
							}
							alerts.setActiveGroupsPerSMSField(alertGroupSmsList);
						}
					}

					// LangId is kept as a string, not converted.
					if (alert.getNode("LangId") != null)
						alerts.setLangIdField(alert.getNodeValue("LangId"));

					alertList.add(alerts);
				}
			}
		}
		return error;
	}

	/**
	 * Appends one VideoEvent per VideoEvent node to videoevents without clearing the list, and
	 * stores totalCount as sent. totalCount is not checked against the number of events appended.
	 */
	public TASError parseGetVideoEventsWithPaging(TreeNode tree, ArrayList<VideoEvent> videoevents, TotalCount totalCount) {
		TASError error = null;

		if (tree.getNodeValue("GetVideoEventsWithPagingResult") != null) {
			error = TASError.valueOf(tree.getNodeValue("GetVideoEventsWithPagingResult"));
			if (error != TASError.ASNoError) {
				return error;
			}
		}

		if (tree.getNode("totalCount") != null) {
			// Set before the events are read, and only after a successful or absent result code,
			// so a failure leaves totalCount as it was.
			totalCount.setTotal(tree.getNode("totalCount").getIntegerValue());
		}

		List<TreeNode> VideoEventNodes = tree.getNodes("VideoEvent");
		if (VideoEventNodes == null || VideoEventNodes.size() == 0)
			;
		else {
			for (TreeNode videoeve : VideoEventNodes) {
				VideoEvent videoevent = new VideoEvent();
				// UID, rawEvent, eventDescription and rawDescriptor are tested by node presence
				// and stored as text.
				if (videoeve.getNode("UID") != null) {
					videoevent.setuIDField(videoeve.getNodeValue("UID"));
				}

				// Both timestamps use the same pattern as the panel time. An unparsable value is
				// printed, that field stays unset, and the rest of the event is still read.
				if (videoeve.getNode("eventCPDateTime") != null) {
					Date date = null;
					try {
						date = DateUtils.parseDate(videoeve.getNode("eventCPDateTime").getValue(),
								new String[] { "yyyy-MM-dd'T'HH:mm:ss" });
						videoevent.setEventCPDateTimeField(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				if (videoeve.getNode("eventElasDateTime") != null) {
					Date date = null;
					try {
						date = DateUtils.parseDate(videoeve.getNode("eventElasDateTime").getValue(),
								new String[] { "yyyy-MM-dd'T'HH:mm:ss" });
						videoevent.setEventElasDateTimeField(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				if (videoeve.getNode("rawEvent") != null) {
					videoevent.setRawEventField(videoeve.getNodeValue("rawEvent"));
				}

				if (videoeve.getNode("eventDescription") != null) {
					videoevent.setEventDescriptionField(videoeve.getNodeValue("eventDescription"));
				}

				if (videoeve.getNode("rawDescriptor") != null) {
					videoevent.setRawDescriptorField(videoeve.getNodeValue("rawDescriptor"));
				}

				// ContentSeq
				if (videoeve.getNode("streams") != null) {
					// ContentSeq nodes are read only when a streams node exists, and they are
					// searched from the event node.
					List<TreeNode> contentSeqNodes = videoeve.getNodes("ContentSeq");
					if (contentSeqNodes == null || contentSeqNodes.size() == 0)
						;
					else {
						ArrayList<ContentSeq> contentSeqList = new ArrayList<ContentSeq>();
						for (TreeNode contentSeq : contentSeqNodes) {
							ContentSeq clist = new ContentSeq();
							// Each ContentSeq gets its own ItemsPath at once, so the getItemsPath
							// call below always finds one.
							ItemsPath items = new ItemsPath();
							clist.setItemsPath(items);

							if (contentSeq.getNode("cameraId") != null)
								clist.setCameraIdField(contentSeq.getNode("cameraId").getIntegerValue());

							if (contentSeq.getNode("fileType") != null)
								clist.setFileTypeField(contentSeq.getNode("fileType").getIntegerValue());

							// ItemsPath
							if (contentSeq.getNode("itemsPath") == null)
								;
							else {
								// A single string value from getNodeValue is added to the path. A
								// ContentSeq without an itemsPath node is never added to the list,
								// so the streams list can be shorter than the number of ContentSeq
								// nodes.
								if (contentSeq.getNode("string") != null)
									clist.getItemsPath().addItemsPathString(contentSeq.getNodeValue("string"));
								// Add to List
								contentSeqList.add(clist);
							}
						}
						// Set whenever at least one ContentSeq node exists, even if every one was
						// left out and the list is empty.
						videoevent.setStreamsField(contentSeqList);
					}
				}
				// Each event is appended even when none of its fields were present.
				videoevents.add(videoevent);
			}
		}
		return error;
	}

	/**
	 * Parses GetCPEventLogExWithPagingResult. Each TCPLogRecord node becomes a TCPLogRecord
	 * appended to tcpLogRecord, and totalCount is read after the records, the reverse of the order
	 * in parseGetVideoEventsWithPaging.
	 */
	public TASError parseGetVideoEventLogExWithPaging(TreeNode tree, ArrayList<TCPLogRecord> tcpLogRecord,
			TotalCount totalCnt) {
		TASError error = null;

		if (tree.getNodeValue("GetCPEventLogExWithPagingResult") != null) {
			error = TASError.valueOf(tree.getNodeValue("GetCPEventLogExWithPagingResult"));
			if (error != TASError.ASNoError) {
				return error;
			}
		}

		List<TreeNode> TCPLogRecordNodes = tree.getNodes("TCPLogRecord");
		if (TCPLogRecordNodes == null || TCPLogRecordNodes.size() == 0)
			;
		else {
			for (TreeNode tcpLogRecord1 : TCPLogRecordNodes) {// TCPLogRecord
				TCPLogRecord tcplogRecord1 = new TCPLogRecord();
				// LineNumber, SourceType, Group, SourceID, ReportStatus and Priority are integers;
				// the other fields are stored as text.
				if (tcpLogRecord1.getNode("LineNumber") != null) {
					tcplogRecord1.setLineNumberField(tcpLogRecord1.getNode("LineNumber").getIntegerValue());
				}

				// LogTime uses the shared timestamp pattern. A ParseException is printed and that
				// record's time stays unset.
				if (tcpLogRecord1.getNode("LogTime") != null) {
					Date date = null;
					try {
						date = DateUtils.parseDate(tcpLogRecord1.getNode("LogTime").getValue(),
								new String[] { "yyyy-MM-dd'T'HH:mm:ss" });
						tcplogRecord1.setLogTimeField(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				// PartAssociationCSV is tested by value presence, while the fields below are
				// tested by node presence.
				if (tcpLogRecord1.getNodeValue("PartAssociationCSV") != null) {
					tcplogRecord1.setPartAssociationCSVField(tcpLogRecord1.getNodeValue("PartAssociationCSV"));
				}

				if (tcpLogRecord1.getNode("EventText") != null) {
					tcplogRecord1.setEventTextField(tcpLogRecord1.getNodeValue("EventText"));
				}

				if (tcpLogRecord1.getNode("EventName") != null) {
					tcplogRecord1.setEventNameField(tcpLogRecord1.getNodeValue("EventName"));
				}

				if (tcpLogRecord1.getNode("EventDescriptorHint") != null) {
					tcplogRecord1.setEventDescriptorHintField(tcpLogRecord1.getNodeValue("EventDescriptorHint"));
				}

				if (tcpLogRecord1.getNode("SourceType") != null) {
					tcplogRecord1.setSourceTypeField(tcpLogRecord1.getNode("SourceType").getIntegerValue());
				}

				if (tcpLogRecord1.getNode("SourceName") != null) {
					tcplogRecord1.setSourceNameField(tcpLogRecord1.getNodeValue("SourceName"));
				}

				if (tcpLogRecord1.getNode("Group") != null) {
					tcplogRecord1.setGroupField(tcpLogRecord1.getNode("Group").getIntegerValue());
				}

				if (tcpLogRecord1.getNode("GroupName") != null) {
					tcplogRecord1.setGroupNameField(tcpLogRecord1.getNodeValue("GroupName"));
				}

				if (tcpLogRecord1.getNode("SourceID") != null) {
					tcplogRecord1.setSourceIDField(tcpLogRecord1.getNode("SourceID").getIntegerValue());
				}

				if (tcpLogRecord1.getNode("ReportStatus") != null) {
					tcplogRecord1.setReportStatusField(tcpLogRecord1.getNode("ReportStatus").getIntegerValue());
				}

				if (tcpLogRecord1.getNode("Priority") != null) {
					tcplogRecord1.setPriorityField(tcpLogRecord1.getNode("Priority").getIntegerValue());
				}

				if (tcpLogRecord1.getNode("ViUID") != null) {
					tcplogRecord1.setViUIDField(tcpLogRecord1.getNodeValue("ViUID"));
				}

				// Records are appended in document order, and the list is never cleared first.
				tcpLogRecord.add(tcplogRecord1);
			}
		}

		// totalCount
		if (tree.getNode("totalCount") != null) {
			// Reached only on success or when the result value was absent, so a failure code
			// leaves totalCnt unchanged.
			totalCnt.setTotal(tree.getNode("totalCount").getIntegerValue());
		}
		return error;

	}

	/**
	 * Fills one VideoEvent that the caller passes in. Unlike the other methods, a missing
	 * GetVideoEventByUIDResult returns null immediately without reading anything else.
	 */
	public TASError parseGetVideoEventByUID(TreeNode tree, VideoEvent videoEvent) {
		TASError error = null;

		// Without a result code nothing is parsed
		if (tree.getNodeValue("GetVideoEventByUIDResult") == null)
			return error;
		error = TASError.valueOf(tree.getNodeValue("GetVideoEventByUIDResult"));
		if (error != TASError.ASNoError) {
			return error;
		}

		// VideoEvent

		if (tree.getNode("videoEvent") == null)
			;
		else {
			// Once a videoEvent node is known to exist, the event fields are looked up from the
			// whole tree.
			if (tree.getNode("UID") != null) {
				videoEvent.setuIDField(tree.getNodeValue("UID"));
			}

			// A timestamp that fails the yyyy-MM-dd'T'HH:mm:ss pattern is printed and the field
			// keeps its previous value.
			if (tree.getNode("eventCPDateTime") != null) {
				Date date = null;
				try {
					date = DateUtils.parseDate(tree.getNode("eventCPDateTime").getValue(),
							new String[] { "yyyy-MM-dd'T'HH:mm:ss" });
					videoEvent.setEventCPDateTimeField(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			if (tree.getNode("eventElasDateTime") != null) {
				Date date = null;
				try {
					date = DateUtils.parseDate(tree.getNode("eventElasDateTime").getValue(),
							new String[] { "yyyy-MM-dd'T'HH:mm:ss" });
					videoEvent.setEventElasDateTimeField(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			if (tree.getNode("rawEvent") != null) {
				videoEvent.setRawEventField(tree.getNodeValue("rawEvent"));
			}

			if (tree.getNode("eventDescription") != null) {
				videoEvent.setEventDescriptionField(tree.getNodeValue("eventDescription"));
			}

			if (tree.getNode("rawDescriptor") != null) {
				videoEvent.setRawDescriptorField(tree.getNodeValue("rawDescriptor"));
			}

			// Streams
			if (tree.getNode("streams") == null)
				;
			else {
				List<TreeNode> streamNodes = tree.getNodes("ContentSeq");
				if (streamNodes == null || streamNodes.size() == 0)
					;
				else {
					ArrayList<ContentSeq> content = new ArrayList<ContentSeq>();
					// Here every ContentSeq is kept whether or not it has an itemsPath, which
					// differs from parseGetVideoEventsWithPaging.
					for (TreeNode streams : streamNodes) {
						ContentSeq cSeq = new ContentSeq();
						if (streams.getNode("cameraId") != null) {
							cSeq.setCameraIdField(streams.getNode("cameraId").getIntegerValue());
						}

						if (streams.getNode("fileType") != null) {
							cSeq.setFileTypeField(streams.getNode("fileType").getIntegerValue());
						}

						// ItemsPath
						if (streams.getNode("itemsPath") == null)
							;
						else {
							// The ItemsPath is attached only when an itemsPath node exists;
							// otherwise setItemsPath is never called for this ContentSeq.
							ItemsPath itemsPath = new ItemsPath();
							cSeq.setItemsPath(itemsPath);
							ArrayList<ItemsPath> strList = new ArrayList<ItemsPath>();
							// Strings
							List<TreeNode> stringNodes = streams.getNodes("string");
							if (stringNodes == null || stringNodes.size() == 0)
								;
							else {
								for (TreeNode strings : stringNodes) {
									// Every string node under the ContentSeq is appended to the
									// same ItemsPath in document order. For example, three string
									// nodes give one path holding three entries.
									itemsPath.addItemsPathString(strings.getValue());
									strList.add(itemsPath);
								}
							}
						}
						content.add(cSeq);
					}
					// Replaces the event's streams with the new list whenever at least one
					// ContentSeq node was found.
					videoEvent.setStreamsField(content);
				}
			}
		}
		return error;
	}

	/**
	 * Applies the ECReply flags and the zone list to the reply cpStatus already holds, so a reply
	 * must already be present. Partitions, devices, users and collections are not read, so their
	 * earlier values stay.
	 */
	public TASError parseTriggerZoneCamera(TreeNode tree, ExtendedCPStatus cpStatus) {
		TASError error = null;

		if (tree.getNodeValue("TriggerZoneCameraResult") != null) {
			error = TASError.valueOf(tree.getNodeValue("TriggerZoneCameraResult"));
			if (error != TASError.ASNoError) {
				return error;
			}
		}

		TreeNode echildParent = tree.getNode("ECReply");
		if (echildParent != null) {
			// Flags absent from this response keep what an earlier call stored in the same reply.
			if (echildParent.getNodeValue("SysStat") != null)
				cpStatus.geteCReplyField().setSysStatField(TSystemStatus.valueOf(echildParent.getNodeValue("SysStat")));

			if (echildParent.getNodeValue("SystemReady") != null)
				cpStatus.geteCReplyField().setSystemReadyField(echildParent.getNode("SystemReady").getBooleanValue());

			if (echildParent.getNodeValue("Trouble") != null)
				cpStatus.geteCReplyField().setTroubleField(echildParent.getNode("Trouble").getBooleanValue());

			if (echildParent.getNodeValue("BellStat") != null)
				cpStatus.geteCReplyField().setBellStatField(echildParent.getNode("BellStat").getIntegerValue());

			if (echildParent.getNodeValue("AlmPend") != null)
				cpStatus.geteCReplyField().setAlmPendField(echildParent.getNode("AlmPend").getBooleanValue());

			if (echildParent.getNodeValue("BatLow") != null)
				cpStatus.geteCReplyField().setBatLowField(echildParent.getNode("BatLow").getBooleanValue());

			if (echildParent.getNodeValue("AcLost") != null)
				cpStatus.geteCReplyField().setAcLostField(echildParent.getNode("AcLost").getBooleanValue());

			if (echildParent.getNodeValue("HAEnabled") != null)
				cpStatus.geteCReplyField().sethAEnabledField(echildParent.getNode("HAEnabled").getBooleanValue());

			if (echildParent.getNodeValue("ChimeStatus") != null)
				cpStatus.geteCReplyField().setChimeStatusField(echildParent.getNode("ChimeStatus").getBooleanValue());

			if (echildParent.getNodeValue("LogCleared") != null)
				cpStatus.geteCReplyField().setLogClearedField(echildParent.getNode("LogCleared").getBooleanValue());

			if (echildParent.getNodeValue("BellOn") != null)
				cpStatus.geteCReplyField().setBellOnField(echildParent.getNode("BellOn").getBooleanValue());

			// A non-empty zone list replaces the stored one as a whole, so zones missing from this
			// response are no longer in cpStatus.
			List<TreeNode> zoneNodes = tree.getNodes("Zones");
			if (zoneNodes == null || zoneNodes.size() == 0)
				;
			else {
				ArrayList<TCPZone> tcpZoneList = new ArrayList<TCPZone>();
				for (TreeNode tcpzone : zoneNodes) {// for loop for tcpZones
					TCPZone zone = new TCPZone();
					if (tcpzone.getNode("ID") != null)
						zone.setId(tcpzone.getNode("ID").getIntegerValue());

					if (tcpzone.getNodeValue("Name") != null)
						zone.setNameField(tcpzone.getNodeValue("Name"));

					if (tcpzone.getNodeValue("PartAssociationCSV") != null)
						zone.setPartAssociationCSVField(tcpzone.getNodeValue("PartAssociationCSV"));

					if (tcpzone.getNodeValue("ZoneType") != null)
						zone.setZoneTypeField(TZoneType.valueOf(tcpzone.getNodeValue("ZoneType")));

					if (tcpzone.getNodeValue("Status") != null)
						zone.setStatusField(TZStatus.valueOf(tcpzone.getNodeValue("Status")));

					if (tcpzone.getNode("Trouble") != null)
						zone.setTroubleField(tcpzone.getNode("Trouble").getBooleanValue());

					if (tcpzone.getNodeValue("Part") != null)
						zone.setPartField(PartAssoc.valueOf(tcpzone.getNodeValue("Part")));

					if (tcpzone.getNodeValue("RegDevSN") != null)
						zone.setRegDevSNField(tcpzone.getNodeValue("RegDevSN"));

					// PirCam
					if (tcpzone.getNode("PirCam") != null) {
						// Camera settings come from the zone node and are applied only when a
						// PirCam node is present, as in parseGetCPState.
						PIRCamInfo pirCam = new PIRCamInfo();
						zone.setPirCamField(pirCam);

						if (tcpzone.getNode("Compression") != null)
							zone.getPirCamField().setCompressionField(tcpzone.getNode("Compression").getIntegerValue());

						if (tcpzone.getNode("Resolution") != null)
							zone.getPirCamField().setResolutionField(tcpzone.getNode("Resolution").getIntegerValue());

						if (tcpzone.getNode("Color") != null)
							zone.getPirCamField().setColorField(tcpzone.getNode("Color").getBooleanValue());

						if (tcpzone.getNode("DisableFlash") != null)
							zone.getPirCamField()
									.setDisableFlashField(tcpzone.getNode("DisableFlash").getBooleanValue());

						if (tcpzone.getNode("TotalPictures") != null)
							zone.getPirCamField()
									.setTotalPicturesField(tcpzone.getNode("TotalPictures").getIntegerValue());

						if (tcpzone.getNode("DiffPictures") != null)
							zone.getPirCamField()
									.setDiffPicturesField(tcpzone.getNode("DiffPictures").getIntegerValue());

						if (tcpzone.getNode("SnapshotDelay") != null)
							zone.getPirCamField()
									.setSnapshotDelayField(tcpzone.getNode("SnapshotDelay").getIntegerValue());
					}
					tcpZoneList.add(zone);
				}
				cpStatus.geteCReplyField().setZonesField(tcpZoneList);
			}

			if (echildParent.getNode("ExitDelayTO") != null)
				cpStatus.geteCReplyField().setExitDelayTOField(echildParent.getNode("ExitDelayTO").getIntegerValue());

			// Read only inside the ECReply branch; a mismatched time is printed and the old value
			// is kept.
			if (tree.getNode("CPTime") != null) {
				Date date = null;
				try {
					date = DateUtils.parseDate(tree.getNode("CPTime").getValue(),
							new String[] { "yyyy-MM-dd'T'HH:mm:ss" });
					cpStatus.setcPTimeField(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			if (tree.getNode("partReadySupported") != null)
				cpStatus.setPartReadySupportedField(tree.getNode("partReadySupported").getBooleanValue());

			if (tree.getNode("partFullReady") != null)
				cpStatus.setPartFullReadyField(tree.getNode("partFullReady").getBooleanValue());

			if (tree.getNode("part1Ready") != null)
				cpStatus.setPart1ReadyField(tree.getNode("part1Ready").getBooleanValue());

			if (tree.getNode("part2Ready") != null)
				cpStatus.setPart2ReadyField(tree.getNode("part2Ready").getBooleanValue());
		}
		return error;
	}

	/**
	 * Only converts DeleteAlertResult and returns it, or null when the value is absent. Nothing
	 * outside the method is changed.
	 */
	public TASError parseDeleteAlert(TreeNode tree) {
		TASError error = null;
		ExtendedCPStatus extCpStatus = new ExtendedCPStatus();
		TCPStateReply ecReply = new TCPStateReply();
		extCpStatus.seteCReplyField(ecReply);

		if (tree.getNodeValue("DeleteAlertResult") != null) {
			error = TASError.valueOf(tree.getNodeValue("DeleteAlertResult"));
			if (error != TASError.ASNoError) {
			}
		}
		return error;
	}

	/**
	 * Only converts UpdateAlertResult and returns it, or null when it is absent. The caller's
	 * alert data is not touched.
	 */
	public TASError parseUpdateAlert(TreeNode tree) {
		TASError error = null;

		if (tree.getNodeValue("UpdateAlertResult") != null) {
			error = TASError.valueOf(tree.getNodeValue("UpdateAlertResult"));
			if (error != TASError.ASNoError) {
			}
		}
		return error;
	}

	/**
	 * On success or a missing result value, stores the id from alertId on the caller's Alert. A
	 * failure code returns before alert is changed.
	 */
	public TASError parseAddNewAlert(TreeNode tree, Alert alert) {
		TASError error = null;

		if (tree.getNodeValue("AddNewAlertResult") != null) {
			error = TASError.valueOf(tree.getNodeValue("AddNewAlertResult"));
			if (error != TASError.ASNoError) {
				return error;
			}
		}

		// The id element is alertId here, not the Id used when listing alerts.
		if (tree.getNode("alertId") != null)
			alert.setIdField(tree.getNode("alertId").getIntegerValue());
		return error;
	}

	/**
	 * Merges the ECReply flags, the zone list, the panel time and the readiness flags into the
	 * reply cpStatus already holds, keyed on CPSetZoneBypassStatusResult. Unlike the other
	 * panel-state methods it does not read ExitDelayTO. The result is detected by node presence
	 * rather than value presence.
	 */
	public TASError parsecPSetZoneBypassStatus(TreeNode tree, ExtendedCPStatus cpStatus) {
		TASError error = null;

		if (tree.getNode("CPSetZoneBypassStatusResult") != null) {
			error = TASError.valueOf(tree.getNodeValue("CPSetZoneBypassStatusResult"));
			if (error != TASError.ASNoError) {
				return error;
			}
		}

		TreeNode echildParent = tree.getNode("ECReply");
		if (echildParent != null) {
			// Same presence tests and conversions as the other ECReply readers; an absent flag
			// keeps its earlier value.
			if (echildParent.getNodeValue("SysStat") != null)
				cpStatus.geteCReplyField().setSysStatField(TSystemStatus.valueOf(echildParent.getNodeValue("SysStat")));

			if (echildParent.getNodeValue("SystemReady") != null)
				cpStatus.geteCReplyField().setSystemReadyField(echildParent.getNode("SystemReady").getBooleanValue());

			if (echildParent.getNodeValue("Trouble") != null)
				cpStatus.geteCReplyField().setTroubleField(echildParent.getNode("Trouble").getBooleanValue());

			if (echildParent.getNodeValue("BellStat") != null)
				cpStatus.geteCReplyField().setBellStatField(echildParent.getNode("BellStat").getIntegerValue());

			if (echildParent.getNodeValue("AlmPend") != null)
				cpStatus.geteCReplyField().setAlmPendField(echildParent.getNode("AlmPend").getBooleanValue());

			if (echildParent.getNodeValue("BatLow") != null)
				cpStatus.geteCReplyField().setBatLowField(echildParent.getNode("BatLow").getBooleanValue());

			if (echildParent.getNodeValue("AcLost") != null)
				cpStatus.geteCReplyField().setAcLostField(echildParent.getNode("AcLost").getBooleanValue());

			if (echildParent.getNodeValue("HAEnabled") != null)
				cpStatus.geteCReplyField().sethAEnabledField(echildParent.getNode("HAEnabled").getBooleanValue());

			if (echildParent.getNodeValue("ChimeStatus") != null)
				cpStatus.geteCReplyField().setChimeStatusField(echildParent.getNode("ChimeStatus").getBooleanValue());

			if (echildParent.getNodeValue("LogCleared") != null)
				cpStatus.geteCReplyField().setLogClearedField(echildParent.getNode("LogCleared").getBooleanValue());

			if (echildParent.getNodeValue("BellOn") != null)
				cpStatus.geteCReplyField().setBellOnField(echildParent.getNode("BellOn").getBooleanValue());

			// TCPZone
			List<TreeNode> zoneNodes = tree.getNodes("Zones");
			// A non-empty zone list replaces the stored list whole; with no Zones nodes the
			// earlier list stays.
			if (zoneNodes == null || zoneNodes.size() == 0)
				;
			else {
				ArrayList<TCPZone> tcpZoneList = new ArrayList<TCPZone>();
				for (TreeNode tcpz : zoneNodes) {// for loop for tcpZones
					TCPZone zone = new TCPZone();
					if (tcpz.getNode("ID") != null)
						zone.setId(tcpz.getNode("ID").getIntegerValue());

					if (tcpz.getNodeValue("Name") != null)
						zone.setNameField(tcpz.getNodeValue("Name"));

					if (tcpz.getNodeValue("PartAssociationCSV") != null)
						zone.setPartAssociationCSVField(tcpz.getNodeValue("PartAssociationCSV"));

					if (tcpz.getNodeValue("ZoneType") != null)
						zone.setZoneTypeField(TZoneType.valueOf(tcpz.getNodeValue("ZoneType")));

					if (tcpz.getNodeValue("Status") != null)
						zone.setStatusField(TZStatus.valueOf(tcpz.getNodeValue("Status")));

					if (tcpz.getNode("Trouble") != null)
						zone.setTroubleField(tcpz.getNode("Trouble").getBooleanValue());

					if (tcpz.getNodeValue("Part") != null)
						zone.setPartField(PartAssoc.valueOf(tcpz.getNodeValue("Part")));

					if (tcpz.getNodeValue("RegDevSN") != null)
						zone.setRegDevSNField(tcpz.getNodeValue("RegDevSN"));

					// PirCam
					if (tcpz.getNode("PirCam") != null) {
						// The PIRCamInfo is created fresh for each zone, so camera values from an
						// earlier reply are not carried over.
						PIRCamInfo pirCam = new PIRCamInfo();
						zone.setPirCamField(pirCam);

						if (tcpz.getNode("Compression") != null)
							zone.getPirCamField().setCompressionField(tcpz.getNode("Compression").getIntegerValue());

						if (tcpz.getNode("Resolution") != null)
							zone.getPirCamField().setResolutionField(tcpz.getNode("Resolution").getIntegerValue());

						if (tcpz.getNode("Color") != null)
							zone.getPirCamField().setColorField(tcpz.getNode("Color").getBooleanValue());

						if (tcpz.getNode("DisableFlash") != null)
							zone.getPirCamField().setDisableFlashField(tcpz.getNode("DisableFlash").getBooleanValue());

						if (tcpz.getNode("TotalPictures") != null)
							zone.getPirCamField()
									.setTotalPicturesField(tcpz.getNode("TotalPictures").getIntegerValue());

						if (tcpz.getNode("DiffPictures") != null)
							zone.getPirCamField().setDiffPicturesField(tcpz.getNode("DiffPictures").getIntegerValue());

						if (tcpz.getNode("SnapshotDelay") != null)
							zone.getPirCamField()
									.setSnapshotDelayField(tcpz.getNode("SnapshotDelay").getIntegerValue());
					}
					tcpZoneList.add(zone);
				}
				cpStatus.geteCReplyField().setZonesField(tcpZoneList);
			}

			// The panel time is read from the whole tree but only inside the ECReply branch.
			if (tree.getNode("CPTime") != null) {
				Date date = null;
				try {
					date = DateUtils.parseDate(tree.getNode("CPTime").getValue(),
							new String[] { "yyyy-MM-dd'T'HH:mm:ss" });
					cpStatus.setcPTimeField(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			if (tree.getNode("partReadySupported") != null)
				cpStatus.setPartReadySupportedField(tree.getNode("partReadySupported").getBooleanValue());

			if (tree.getNode("partFullReady") != null)
				cpStatus.setPartFullReadyField(tree.getNode("partFullReady").getBooleanValue());

			if (tree.getNode("part1Ready") != null)
				cpStatus.setPart1ReadyField(tree.getNode("part1Ready").getBooleanValue());

			if (tree.getNode("part2Ready") != null)
				cpStatus.setPart2ReadyField(tree.getNode("part2Ready").getBooleanValue());
		}
		return error;
	}

	/**
	 * Merges the ECReply flags and the home-automation device list into the reply cpStatus already
	 * holds, plus ExitDelayTO, the panel time and the readiness flags. Zones and the other
	 * collections are left as they were.
	 */
	public TASError CPSetHADeviceStatus(TreeNode tree, ExtendedCPStatus cpStatus) {
		TASError error = null;

		// As in the zone-bypass parser, the result is detected by node presence before its value
		// is converted.
		if (tree.getNode("CPSetHADeviceStatusResult") != null) {
			error = TASError.valueOf(tree.getNodeValue("CPSetHADeviceStatusResult"));
			if (error != TASError.ASNoError) {
				return error;
			}
		}

		TreeNode echildParent = tree.getNode("ECReply");
		if (echildParent != null) {
			// Absent flags keep what earlier calls stored, since the reply object is not replaced
			// here.
			if (echildParent.getNodeValue("SysStat") != null)
				cpStatus.geteCReplyField().setSysStatField(TSystemStatus.valueOf(echildParent.getNodeValue("SysStat")));

			if (echildParent.getNodeValue("SystemReady") != null)
				cpStatus.geteCReplyField().setSystemReadyField(echildParent.getNode("SystemReady").getBooleanValue());

			if (echildParent.getNodeValue("Trouble") != null)
				cpStatus.geteCReplyField().setTroubleField(echildParent.getNode("Trouble").getBooleanValue());

			if (echildParent.getNodeValue("BellStat") != null)
				cpStatus.geteCReplyField().setBellStatField(echildParent.getNode("BellStat").getIntegerValue());

			if (echildParent.getNodeValue("AlmPend") != null)
				cpStatus.geteCReplyField().setAlmPendField(echildParent.getNode("AlmPend").getBooleanValue());

			if (echildParent.getNodeValue("BatLow") != null)
				cpStatus.geteCReplyField().setBatLowField(echildParent.getNode("BatLow").getBooleanValue());

			if (echildParent.getNodeValue("AcLost") != null)
				cpStatus.geteCReplyField().setAcLostField(echildParent.getNode("AcLost").getBooleanValue());

			if (echildParent.getNodeValue("HAEnabled") != null)
				cpStatus.geteCReplyField().sethAEnabledField(echildParent.getNode("HAEnabled").getBooleanValue());

			if (echildParent.getNodeValue("ChimeStatus") != null)
				cpStatus.geteCReplyField().setChimeStatusField(echildParent.getNode("ChimeStatus").getBooleanValue());

			if (echildParent.getNodeValue("LogCleared") != null)
				cpStatus.geteCReplyField().setLogClearedField(echildParent.getNode("LogCleared").getBooleanValue());

			if (echildParent.getNodeValue("BellOn") != null)
				cpStatus.geteCReplyField().setBellOnField(echildParent.getNode("BellOn").getBooleanValue());

			// HADevices
			List<TreeNode> HADeviceNodes = tree.getNodes("HADevices");
			// A non-empty device list replaces the stored list, so devices not reported here are
			// no longer in cpStatus.
			if (HADeviceNodes == null || HADeviceNodes.size() == 0)
				;
			else {
				ArrayList<THADevice> tHADeviceList = new ArrayList<THADevice>();
				for (TreeNode haDevc : HADeviceNodes) {// for loop for HA devices
					THADevice haDevice = new THADevice();
					if (haDevc.getNode("ID") != null)
						haDevice.setIdField(haDevc.getNode("ID").getIntegerValue());

					if (haDevc.getNodeValue("Name") != null)
						haDevice.setNameField(haDevc.getNodeValue("Name"));

					if (haDevc.getNodeValue("LastCmd") != null)
						haDevice.setLastCmdField(TBool.valueOf(haDevc.getNodeValue("LastCmd")));

					// Scheduling
					if (haDevc.getNode("Scheduling") != null) {
						// A new schedule object is made for each device that has a Scheduling
						// node; the hour, minute and weekday values are read from the device node.
						THADeviceScheduling schedulingField = new THADeviceScheduling();
						haDevice.setSchedulingField(schedulingField);

						if (haDevc.getNode("HourFrom") != null)
							haDevice.getSchedulingField().setHourFromField(haDevc.getNode("HourFrom").getIntegerValue());

						if (haDevc.getNode("MinuteFrom") != null)
							haDevice.getSchedulingField()
									.setMinuteFromField(haDevc.getNode("MinuteFrom").getIntegerValue());

						if (haDevc.getNode("HourTo") != null)
							haDevice.getSchedulingField()
									.setHourToField(haDevc.getNode("HourTo").getIntegerValue());

						if (haDevc.getNode("MinuteTo") != null)
							haDevice.getSchedulingField().setMinuteToField(haDevc.getNode("MinuteTo").getIntegerValue());

						if (haDevc.getNode("Sun") != null)
							haDevice.getSchedulingField().setSunField(haDevc.getNode("Sun").getBooleanValue());

						if (haDevc.getNode("Mon") != null)
							haDevice.getSchedulingField().setMonField(haDevc.getNode("Mon").getBooleanValue());

						if (haDevc.getNode("Tue") != null)
							haDevice.getSchedulingField().setTueField(haDevc.getNode("Tue").getBooleanValue());

						if (haDevc.getNode("Wed") != null)
							haDevice.getSchedulingField().setWedField(haDevc.getNode("Wed").getBooleanValue());

						if (haDevc.getNode("Thu") != null)
							haDevice.getSchedulingField().setThuField(haDevc.getNode("Thu").getBooleanValue());

						if (haDevc.getNode("Fri") != null)
							haDevice.getSchedulingField().setFriField(haDevc.getNode("Fri").getBooleanValue());

						if (haDevc.getNode("Sat") != null)
							haDevice.getSchedulingField().setSatField(haDevc.getNode("Sat").getBooleanValue());
					}

					if (haDevc.getNodeValue("DeviceType") != null)
						haDevice.setDeviceTypeField(HADevType.valueOf(haDevc.getNodeValue("DeviceType")));

					tHADeviceList.add(haDevice);
				}
				cpStatus.geteCReplyField().sethADevicesField(tHADeviceList);
			}

			if (echildParent.getNode("ExitDelayTO") != null)
				cpStatus.geteCReplyField().setExitDelayTOField(echildParent.getNode("ExitDelayTO").getIntegerValue());

			// A time that does not match the pattern is printed and cPTimeField keeps its previous
			// value.
			if (tree.getNode("CPTime") != null) {
				Date date = null;
				try {
					date = DateUtils.parseDate(tree.getNode("CPTime").getValue(),
							new String[] { "yyyy-MM-dd'T'HH:mm:ss" });
					cpStatus.setcPTimeField(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			if (tree.getNode("partReadySupported") != null)
				cpStatus.setPartReadySupportedField(tree.getNode("partReadySupported").getBooleanValue());

			if (tree.getNode("partFullReady") != null)
				cpStatus.setPartFullReadyField(tree.getNode("partFullReady").getBooleanValue());

			if (tree.getNode("part1Ready") != null)
				cpStatus.setPart1ReadyField(tree.getNode("part1Ready").getBooleanValue());

			if (tree.getNode("part2Ready") != null)
				cpStatus.setPart2ReadyField(tree.getNode("part2Ready").getBooleanValue());
		}
		return error;
	}

	/**
	 * Copies the customer fields that are present into customerDetails, while absent ones keep
	 * their previous values. A failure code returns before anything is written.
	 */
	public TASError parseGetCustomerDetailsEx(TreeNode tree, TCustomerDetails customerDetails) {
		TASError error = null;

		if (tree.getNodeValue("GetCustomerDetailsExResult") != null) {
			error = TASError.valueOf(tree.getNodeValue("GetCustomerDetailsExResult"));
			if (error != TASError.ASNoError) {
				return error;
			}
		}

		// The name, e-mail and phone fields are tested by node presence and stored as plain
		// strings.
		if (tree.getNode("CPLoginID") != null) {
			customerDetails.setcPLoginIDField(tree.getNodeValue("CPLoginID"));
		}

		if (tree.getNode("FirstName") != null) {
			customerDetails.setFirstNameField(tree.getNodeValue("FirstName"));
		}

		if (tree.getNode("MiddleName") != null) {
			customerDetails.setMiddleNameField(tree.getNodeValue("MiddleName"));
		}

		if (tree.getNode("LastName") != null) {
			customerDetails.setLastNameField(tree.getNodeValue("LastName"));
		}

		if (tree.getNode("Email") != null) {
			customerDetails.setEmailField(tree.getNodeValue("Email"));
		}

		if (tree.getNode("CellPhone") != null) {
			customerDetails.setCellPhoneField(tree.getNodeValue("CellPhone"));
		}

		if (tree.getNode("UTCOffset") != null) {
			// UTCOffset is read as a double, so a fractional offset such as 5.5 is kept as is.
			customerDetails.setuTCOffsetField(tree.getNode("UTCOffset").getDoubleValue());
		}

		if (tree.getNode("CPType") != null) {
			// CPType is kept as a raw integer rather than converted to an enum.
			customerDetails.setcPTypeField(tree.getNode("CPType").getIntegerValue());
		}
		return error;
	}
}
