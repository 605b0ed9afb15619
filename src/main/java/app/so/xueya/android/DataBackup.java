/*
 * Backs up and restores three kinds of app data (clock reminders, users and oxygen records) as
 * small XML text files on external storage. Each export method reads every row through its DAO,
 * builds one XML string by hand with escapeXml guarding the text fields, writes it to a new
 * timestamped file, and records that file's path in LocalStore. restoreAll is the single restore
 * entry point. It first reads data_bak.txt through loadBackupData to get fallback paths, then
 * restores clocks inline, then calls restoreUsers and restoreOxy, and combines their results into
 * one final dialog. Each restore walks the same shape: root, then section element, then body
 * elements, then one field element per value.
 */
package app.so.xueya.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import app.so.xueya.android.config.AppConfig;
import app.so.xueya.android.config.LocalStore;
import app.so.xueya.android.clock2.ClockDao;
import app.so.xueya.android.clock2.RecordDao;
import app.so.xueya.android.clock2.UserInfoDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.AlarmItem;
import app.so.xueya.android.model.OxyRecord;
import app.so.xueya.android.model.UserInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import mitetra.rtiai.util.file.FileUtil;
import mitetra.rtiai.util.common.DialogUtil;
import mitetra.rtiai.util.common.NumberUtil;

/**
 * 数据备份
 */
public final class DataBackup {
	
	/**
	 * 转义XML文本内容
	 * @param value 原始值
	 * @return 转义后的文本
	 */
	private static String escapeXml(Object value){
		// A null value becomes an empty element body rather than the text "null", so a missing
		// string round-trips as an empty string on restore.
		String s=value==null?"":String.valueOf(value);
		StringBuilder sb=new StringBuilder(s.length());
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			// All five XML special characters are replaced, including both quote kinds, so the
			// text is also safe inside attributes; for example a name like a<b&"c" becomes
			// a&lt;b&amp;&quot;c&quot;. Every other character, including control characters, is
			// copied unchanged.
			switch(c){
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 读取备份数据
	 * @return ConfigInfo，没有备份或备份已损坏时为 null
	 */
	private static ConfigInfo loadBackupData(){
		ConfigInfo info=new ConfigInfo();
		// The index file lives at a fixed name under the external storage root plus
		// FileUtil.dirName; none of the export methods here write it, they only store their own
		// paths in LocalStore.
		String path=Environment.getExternalStorageDirectory().getPath()+"/"+FileUtil.dirName+"/data_bak.txt";
		if(!FileUtil.exists(path))
			return null;
		byte[] data=FileUtil.readBytes(path);
		if(data==null)
			return null;
		// Decodes with the platform default charset, the same one the export methods use in
		// getBytes(), so files written and read on one device agree.
		String xml=new String(data);
		try{
			if(xml.equals(""))
				return null;
			//解析xml数据
			StringReader sr = new StringReader(xml);
			InputSource is = new InputSource(sr);
			Document doc = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().parse(is);
			// Only direct children of the root are examined, and their names are lower-cased, so
			// ClockBak and clockbak both match; an element that appears twice keeps its last
			// value.
			Element root = doc.getDocumentElement();
			NodeList nl=null;
			if(root!=null)
				nl=root.getChildNodes();
			Node node;
			if(nl!=null && nl.getLength()>0){
				for (int i = 0, len=nl.getLength(); i < len; i++) {
					node = nl.item(i);
					if (node != null) {
						if (node.getNodeName().toLowerCase().equals("clockbak"))
							info.clockBakPath=node.getTextContent();
						else if (node.getNodeName().toLowerCase().equals("userbak"))
							info.userBakPath=node.getTextContent();
						else if (node.getNodeName().toLowerCase().equals("oxybak"))
							info.oxyBakPath=node.getTextContent();
					}
				}
			}
			// A well-formed file with none of the three elements still returns a non-null
			// ConfigInfo whose paths stay at their initial values, so restoreAll proceeds rather
			// than reporting a missing backup.
			return info;
		} catch (IOException e) {
            Log.e("LoadXml", e.getMessage());
        } catch (SAXException e) {
            Log.e("LoadXml", e.getMessage());
        } catch (ParserConfigurationException e) {
            Log.e("LoadXml", e.getMessage());
        } catch (Exception e) {
            Log.e("LoadXml", e.getMessage());
        }
		// Every parse or read failure is logged and collapses to null, which restoreAll treats
		// exactly like "no backup yet".
		return null;
	}
	
	/**
	 * 恢复所有数据
	 * @param context 上下文
	 */
	public static void restoreAll(Context context){
		
		if(!FileUtil.hasSdCard()){
			DialogUtil.showAlert(context,context.getResources().getString(R.string.app_name) , " 没有安装sd卡,无法恢复", null);
			return ;
		}
		
		// A null result stops the whole restore before anything touches the database, so users and
		// oxygen data are not restored either.
		ConfigInfo info=loadBackupData();
		if(info==null){
			DialogUtil.showAlert(context, context.getResources().getString(R.string.app_name), "你还没有备份过数据或者数据已经被破坏,无法恢复",null);
			return;
		}
		
		// ok starts true so that a missing or unreadable clock file leaves the overall result to
		// restoreUsers and restoreOxy alone.
		boolean ok=true;
		if(FileUtil.hasSdCard()){
			SQLiteDatabase db = DatabaseHelper.getDatabase(context);
			
			//恢复计划提醒
			String path=AppConfig.getBakClockFile(context);
			// The stored clock path takes precedence; the path from the index file is used only
			// when the stored one is null or empty.
			if((path==null || path.equals("")) && info!=null){
				path=info.clockBakPath;
			}
			if(path!=null && FileUtil.exists(path)){
				byte[] data=FileUtil.readBytes(path);
				if(data!=null){
					String xml=new String(data);
					//解析xml数据
					ok=false;
					try {
						if(!xml.equals("")){
							StringReader sr = new StringReader(xml);
							InputSource is = new InputSource(sr);
							Document doc = DocumentBuilderFactory.newInstance()
									.newDocumentBuilder().parse(is);
							Element root = doc.getDocumentElement();
							NodeList nl=null;
							if(root!=null)
								nl=root.getChildNodes();
							Node node,node1,node2;
							NodeList nl1,nl2;
							if(nl!=null && nl.getLength()>0){
								for (int i = 0, len=nl.getLength(); i < len; i++) {
									node = nl.item(i);
									if (node != null) {
										// Only elements named clock under the root are read; each
										// body inside one becomes one AlarmItem.
										if (node.getNodeName().toLowerCase().equals("clock")) {
											nl1=node.getChildNodes();
											if(nl1!=null && nl1.getLength()>0){
												for(int j=0,len1=nl1.getLength();j<len1;j++){
													node1=nl1.item(j);
													if(node1!=null){
														if(node1.getNodeName().toLowerCase().equals("body")){
															nl2=node1.getChildNodes();
															if(nl2!=null&&nl2.getLength()>0){
																// A body with any child node, even a lone whitespace
																// text node, produces an entry and a save; fields
																// absent from the body keep whatever value a new
																// AlarmItem holds.
																AlarmItem entry=new AlarmItem();
																for(int k=0;k<nl2.getLength();k++){
																	node2=nl2.item(k);
																	// Tag names match the ones exportClock writes (for
																	// example minite, interver, wkday); title and name
																	// are both accepted for the title. Numeric fields
																	// pass 0 as the fallback to parseIntOr, and unknown
																	// tags are ignored.
																	if(node2.getNodeName().toLowerCase().equals("id"))
																		entry.id=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																	else if(node2.getNodeName().toLowerCase().equals("title") || 
																			node2.getNodeName().toLowerCase().equals("name"))
																		entry.title=node2.getTextContent();
																	else if(node2.getNodeName().toLowerCase().equals("class"))
																		entry.ringtoneClass=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																	else if(node2.getNodeName().toLowerCase().equals("year"))
																		entry.year=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																	else if(node2.getNodeName().toLowerCase().equals("month"))
																		entry.month=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																	else if(node2.getNodeName().toLowerCase().equals("day"))
																		entry.day=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																	else if(node2.getNodeName().toLowerCase().equals("hour"))
																		entry.hour=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																	else if(node2.getNodeName().toLowerCase().equals("minite"))
																		entry.minute=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																	else if(node2.getNodeName().toLowerCase().equals("second"))
																		entry.second=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																	else if(node2.getNodeName().toLowerCase().equals("interver"))
																		entry.snooze=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																	else if(node2.getNodeName().toLowerCase().equals("des"))
																		entry.remark=node2.getTextContent();
																	else if(node2.getNodeName().toLowerCase().equals("wkday"))
																		entry.repeatDays=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																	else if(node2.getNodeName().toLowerCase().equals("type"))
																		entry.clockType=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																	else if(node2.getNodeName().toLowerCase().equals("shock"))
																		entry.shock=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																	else if(node2.getNodeName().toLowerCase().equals("status"))
																		entry.enabled=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																	else if(node2.getNodeName().toLowerCase().equals("timecount"))
																		entry.minuteOfDay=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																}
																// One save per body, each written immediately with
																// no surrounding transaction, so a later parse error
																// does not undo earlier saves.
																ClockDao.saveEntry(entry, db);
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
						ok=true;
					} catch (IOException e) {
			            Log.e("LoadXml", e.getMessage());
			        } catch (SAXException e) {
			            Log.e("LoadXml", e.getMessage());
			        } catch (ParserConfigurationException e) {
			            Log.e("LoadXml", e.getMessage());
			        } catch (Exception e) {
			            Log.e("LoadXml", e.getMessage());
			        }
				}
			}
		}else{
			DialogUtil.showAlert(context,context.getResources().getString(R.string.app_name) , " 没有安装sd卡,无法恢复", null);
		}
		// Users and oxygen records are restored even when the clock part failed; the &= only
		// combines results and does not skip later steps.
		ok&=restoreUsers(context, info);
		ok&=restoreOxy(context,info);
		// This summary appears in addition to any dialogs restoreOxy has already shown, and
		// because restoreOxy returns false when its file is absent, a backup with no oxygen file
		// always ends in the failure message.
		DialogUtil.showAlert(context,context.getResources().getString(R.string.app_name) , ok?"数据恢复成功":"恢复数据失败", null);
		
	}
	
	/**
	 * 恢复用户
	 * @param context 上下文
	 * @param info 备份文件路径信息
	 * @return 用户备份无法读取或保存失败时为 false
	 */
	private static boolean restoreUsers(Context context,ConfigInfo info){
		
		// Shows its own alert and returns false without touching the database, which makes the
		// combined result in restoreAll false.
		if(!FileUtil.hasSdCard()){
			DialogUtil.showAlert(context,context.getResources().getString(R.string.app_name) , " 没有安装sd卡,无法恢复", null);
			return false;
		}
		
		SQLiteDatabase db = DatabaseHelper.getDatabase(context);
		//恢复用户
		String path=AppConfig.getBakUserFile(context);
		// Same precedence as the clock restore: the stored user backup path first, then the index
		// file's userBakPath.
		if((path==null || path.equals("")) && info!=null){
			path=info.userBakPath;
		}
		if(path!=null && FileUtil.exists(path)){
			byte[] data=FileUtil.readBytes(path);
			if(data!=null){
				String xml=new String(data);
				//解析xml数据
				try {
					// An empty file counts as a successful restore of zero users.
					if(xml.equals(""))
						return true;
					StringReader sr = new StringReader(xml);
					InputSource is = new InputSource(sr);
					Document doc = DocumentBuilderFactory.newInstance()
							.newDocumentBuilder().parse(is);
					Element root = doc.getDocumentElement();
					NodeList nl=null;
					if(root!=null)
						nl=root.getChildNodes();
					Node node,node1,node2;
					NodeList nl1,nl2;
					if(nl!=null && nl.getLength()>0){
						for (int i = 0, len=nl.getLength(); i < len; i++) {
							node = nl.item(i);
							if (node != null) {
								// User rows are read from blog elements, the section name
								// exportUsers writes; each body becomes one UserInfo.
								if (node.getNodeName().toLowerCase().equals("blog")) {
									nl1=node.getChildNodes();
									if(nl1!=null && nl1.getLength()>0){
										for(int j=0,len1=nl1.getLength();j<len1;j++){
											node1=nl1.item(j);
											if(node1!=null){
												if(node1.getNodeName().toLowerCase().equals("body")){
													nl2=node1.getChildNodes();
													if(nl2!=null&&nl2.getLength()>0){
														UserInfo entry=new UserInfo();
														for(int k=0;k<nl2.getLength();k++){
															node2=nl2.item(k);
															// Expected names are lower-cased before comparing,
															// so mUserName, musername and MUSERNAME all match
															// the camel-case tags exportUsers writes. Integer
															// fields fall back to 0 through parseIntOr; text
															// fields take the raw element text.
															if(node2.getNodeName().toLowerCase().equals("mId".toLowerCase()))
																entry.id=NumberUtil.parseIntOr(node2.getTextContent(),0);
															else if(node2.getNodeName().toLowerCase().equals("mUserName".toLowerCase()))
																entry.name=node2.getTextContent();
															else if(node2.getNodeName().toLowerCase().equals("mUserSex".toLowerCase()))
																entry.sex=NumberUtil.parseIntOr(node2.getTextContent(), 0);
															else if(node2.getNodeName().toLowerCase().equals("mUserAge".toLowerCase()))
																entry.age=NumberUtil.parseIntOr(node2.getTextContent(), 0);
															else if(node2.getNodeName().toLowerCase().equals("mUserKg".toLowerCase()))
																entry.weight=NumberUtil.parseIntOr(node2.getTextContent(), 0);
															else if(node2.getNodeName().toLowerCase().equals("mUserHigh".toLowerCase()))
																entry.height=NumberUtil.parseIntOr(node2.getTextContent(), 0);
															else if(node2.getNodeName().toLowerCase().equals("mDate".toLowerCase()))
																entry.date=NumberUtil.parseIntOr(node2.getTextContent(), 0);
															else if(node2.getNodeName().toLowerCase().equals("mGroupID".toLowerCase()))
																entry.groupId=NumberUtil.parseIntOr(node2.getTextContent(), 0);
															else if(node2.getNodeName().toLowerCase().equals("mState".toLowerCase()))
																entry.state=NumberUtil.parseIntOr(node2.getTextContent(), 0);
															else if(node2.getNodeName().toLowerCase().equals("mUserCode".toLowerCase()))
																entry.userCode=node2.getTextContent();
															else if(node2.getNodeName().toLowerCase().equals("mRemark".toLowerCase()))
																entry.remark=node2.getTextContent();
															else if(node2.getNodeName().toLowerCase().equals("mCreateUserID".toLowerCase()))
																entry.createUserId=NumberUtil.parseIntOr(node2.getTextContent(), 0);
															else if(node2.getNodeName().toLowerCase().equals("mUserAddr".toLowerCase()))
																entry.userAddr=node2.getTextContent();
															else if(node2.getNodeName().toLowerCase().equals("mUserPhone".toLowerCase()))
																entry.userPhone=node2.getTextContent();
															else if(node2.getNodeName().toLowerCase().equals("mUserEmail".toLowerCase()))
																entry.userEmail=node2.getTextContent();
															else if(node2.getNodeName().toLowerCase().equals("mUserOffece".toLowerCase()))
																entry.userOffice=node2.getTextContent();
															else if(node2.getNodeName().toLowerCase().equals("mUsereducation".toLowerCase()))
																entry.userEducation=NumberUtil.parseIntOr(node2.getTextContent(), 0);
															else if(node2.getNodeName().toLowerCase().equals("mUserhistory".toLowerCase()))
																entry.userHistory=node2.getTextContent();
															else if(node2.getNodeName().toLowerCase().equals("mUsersituation".toLowerCase()))
																entry.userSituation=node2.getTextContent();
														}
														// Saved one body at a time as it is parsed, so the
														// database holds every user read before any later
														// failure.
														UserInfoDao.save(entry, db);
													}
												}
											}
										}
									}
								}
							}
						}
					}
					// Reached only when the whole document parsed; bodies that produced no
					// recognisable fields still count toward success.
					return true;
				} catch (IOException e) {
		            Log.e("LoadXml", e.getMessage());
		        } catch (SAXException e) {
		            Log.e("LoadXml", e.getMessage());
		        } catch (ParserConfigurationException e) {
		            Log.e("LoadXml", e.getMessage());
		        } catch (Exception e) {
		            Log.e("LoadXml", e.getMessage());
		        }
				// Read or parse failures return false after logging; no dialog is shown here,
				// unlike restoreOxy.
				return false;
			}
		}
		// A missing file or an unset path is treated as success, so restoreAll does not fail just
		// because users were never exported.
		return true;
	}
	
	/**
	 * 导出用户
	 * @param context 上下文
	 * @return 备份文件路径
	 */
	public static String exportUsers(Context context){
		
		// Returns an empty string rather than null when there is no SD card, so callers must check
		// for "" before using the path.
		if(!FileUtil.hasSdCard()){
			DialogUtil.showAlert(context,context.getResources().getString(R.string.app_name) , " 没有安装sd卡,无法导出", null);
			return "";
		}
		
		SQLiteDatabase db = DatabaseHelper.getDatabase(context);
		String path;
		StringBuilder data=new StringBuilder();
		// The declaration announces UTF-8 while getBytes() below uses the platform default
		// charset; restore reads with the default charset too, so both ends match on the same
		// device.
		data.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		data.append("<data>");
		//备份用户
		ArrayList<UserInfo> users=UserInfoDao.findAll(db);
		// With no users the file still holds a valid, empty data element, which restoreUsers
		// parses into zero saves and reports as success.
		if(users!=null && users.size()>0){
			data.append("<blog>");
			for(int i=0;i<users.size();i++){
				data.append("<body>");
				// Numeric fields are written as plain decimal text; string fields go through
				// escapeXml so names or remarks containing < or & do not break the parse on
				// restore.
				data.append("<mId>"+users.get(i).id+"</mId>");
				data.append("<mDate>"+users.get(i).date+"</mDate>");
				data.append("<mGroupID>"+users.get(i).groupId+"</mGroupID>");
				data.append("<mState>"+users.get(i).state+"</mState>");
				data.append("<mUserName>"+escapeXml(users.get(i).name)+"</mUserName>");
				data.append("<mUserCode>"+escapeXml(users.get(i).userCode)+"</mUserCode>");
				data.append("<mRemark>"+escapeXml(users.get(i).remark)+"</mRemark>");
				data.append("<mUserSex>"+users.get(i).sex+"</mUserSex>");
				data.append("<mUserAge>"+users.get(i).age+"</mUserAge>");
				data.append("<mUserKg>"+users.get(i).weight+"</mUserKg>");
				data.append("<mUserHigh>"+users.get(i).height+"</mUserHigh>");
				data.append("<mCreateUserID>"+users.get(i).createUserId+"</mCreateUserID>");
				data.append("<mUserAddr>"+escapeXml(users.get(i).userAddr)+"</mUserAddr>");
				data.append("<mUserPhone>"+escapeXml(users.get(i).userPhone)+"</mUserPhone>");
				data.append("<mUserEmail>"+escapeXml(users.get(i).userEmail)+"</mUserEmail>");
				data.append("<mUserOffece>"+escapeXml(users.get(i).userOffice)+"</mUserOffece>");
				data.append("<mUsereducation>"+escapeXml(users.get(i).userEducation)+"</mUsereducation>");
				data.append("<mUserhistory>"+escapeXml(users.get(i).userHistory)+"</mUserhistory>");
				data.append("<mUsersituation>"+escapeXml(users.get(i).userSituation)+"</mUsersituation>");
				data.append("<mUsersituation>"+escapeXml(users.get(i).userSituation)+"</mUsersituation>");
				data.append("</body>");
			}
			data.append("</blog>");
		}
		data.append("</data>");
		
		// The millisecond timestamp gives each export a distinct file name, so earlier backups are
		// kept rather than overwritten; the path FileUtil.write returns is what gets stored and
		// returned.
		path=FileUtil.write("user_data_bak_" + System.currentTimeMillis() + ".txt",data.toString().getBytes());
		
		try {
			// A failure to store the path is only printed; the export itself is still returned as
			// done.
			LocalStore.getInstance(context).putString("BakUserFile", path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return path;
	}
	
	/**
	 * 恢复血氧
	 * @param context 上下文
	 * @param info 备份文件路径信息
	 * @return 血氧备份无法恢复时为 false
	 */
	private static boolean restoreOxy(Context context,ConfigInfo info){
		
		// Shows its own alert and returns false before any database access.
		if(!FileUtil.hasSdCard()){
			DialogUtil.showAlert(context,context.getResources().getString(R.string.app_name) , " 没有安装sd卡,无法恢复", null);
			return false;
		}
		
		SQLiteDatabase db = DatabaseHelper.getDatabase(context);
		
		//恢复血氧
		String path=AppConfig.getBakOxyFile(context);
		// The stored oxygen path takes precedence; the index file's oxyBakPath is used only when
		// the stored one is null or empty.
		if((path==null || path.equals("")) && info!=null){
			path=info.oxyBakPath;
		}
		// Each distinct cause (null path, missing file, unreadable bytes, parse error) shows its
		// own dialog, and all of them fall through to the final return false.
		if(path!=null){
			if(FileUtil.exists(path)){
				byte[] data=FileUtil.readBytes(path);
				if(data!=null){
					String xml=new String(data);
					//解析xml数据
					try {
						// An empty file counts as success with no dialog, even though nothing was
						// restored.
						if(xml.equals(""))
							return true;
						// A document that lacks a closing data tag gets one appended, so a file
						// whose last characters are missing can still parse; for example text
						// ending in </oxy> becomes …</oxy></data>. Only the root is closed this
						// way, so a file cut inside a body still fails.
						if(xml.indexOf("</data>")==-1)
							xml+="</data>";
						StringReader sr = new StringReader(xml);
						InputSource is = new InputSource(sr);
						Document doc = DocumentBuilderFactory.newInstance()
								.newDocumentBuilder().parse(is);
						Element root = doc.getDocumentElement();
						NodeList nl=null;
						if(root!=null)
							nl=root.getChildNodes();
						Node node,node1,node2;
						NodeList nl1,nl2;
						// Counts bodies handed to insertIfAbsent, not rows actually inserted, so
						// the number shown can include records that already existed.
						int count=0;
						if(nl!=null && nl.getLength()>0){
							for (int i = 0, len=nl.getLength(); i < len; i++) {
								node = nl.item(i);
								if (node != null) {
									// Only oxy sections are read; each body inside becomes one
									// OxyRecord.
									if (node.getNodeName().toLowerCase().equals("oxy")) {
										nl1=node.getChildNodes();
										if(nl1!=null && nl1.getLength()>0){
											for(int j=0,len1=nl1.getLength();j<len1;j++){
												node1=nl1.item(j);
												if(node1!=null){
													if(node1.getNodeName().toLowerCase().equals("body")){
														nl2=node1.getChildNodes();
														if(nl2!=null&&nl2.getLength()>0){
															OxyRecord item=new OxyRecord();
															for(int k=0;k<nl2.getLength();k++){
																node2=nl2.item(k);
																if(node2.getNodeName().toLowerCase().equals("mId".toLowerCase()))
																	item.id=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																else if(node2.getNodeName().toLowerCase().equals("mRemark".toLowerCase()))
																	item.remark=node2.getTextContent();
																else if(node2.getNodeName().toLowerCase().equals("mTime".toLowerCase()))
																	item.time=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																else if(node2.getNodeName().toLowerCase().equals("mState".toLowerCase()))
																	item.state=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																else if(node2.getNodeName().toLowerCase().equals("mDate".toLowerCase()))
																	item.date=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																else if(node2.getNodeName().toLowerCase().equals("mUserID".toLowerCase()))
																	item.userId=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																else if(node2.getNodeName().toLowerCase().equals("mType".toLowerCase()))
																	item.type=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																else if(node2.getNodeName().toLowerCase().equals("mHighSpO2".toLowerCase()))
																	item.systolic=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																else if(node2.getNodeName().toLowerCase().equals("mMinSpO2".toLowerCase()))
																	item.diastolic=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																else if(node2.getNodeName().toLowerCase().equals("mPulse".toLowerCase()))
																	item.pulse=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																else if(node2.getNodeName().toLowerCase().equals("mInfo".toLowerCase()))
																	item.info=node2.getTextContent();
																else if(node2.getNodeName().toLowerCase().equals("mDes".toLowerCase()))
																	item.description=node2.getTextContent();
																else if(node2.getNodeName().toLowerCase().equals("mPJSpO2".toLowerCase()))
																	item.pjSpO2=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																else if(node2.getNodeName().toLowerCase().equals("mMCPulse".toLowerCase()))
																	item.mcPulse=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																else if(node2.getNodeName().toLowerCase().equals("mDelete".toLowerCase()))
																	item.deleted=NumberUtil.parseIntOr(node2.getTextContent(), 0);
																else if(node2.getNodeName().toLowerCase().equals("mTiWeiName".toLowerCase()))
																	item.tiWeiName=node2.getTextContent();
															}
															// Unlike the clock and user restores, records go
															// through insertIfAbsent, so running the restore
															// twice does not necessarily duplicate them.
															RecordDao.insertIfAbsent(item, db);
															count++;
														}
													}
												}
											}
										}
									}
								}
							}
						}
						// This count dialog appears before restoreAll shows its own summary.
						DialogUtil.showAlert(context, context.getResources().getString(R.string.app_name), " 恢复数据"+count+"条", null);
						return true;
					} catch (IOException e) {
			            Log.e("LoadXml", e.getMessage());
			            DialogUtil.showAlert(context, context.getResources().getString(R.string.app_name), " 恢复数据失败 0 " + e.getMessage(), null);
			        } catch (SAXException e) {
			            Log.e("LoadXml", e.getMessage());
			            // The parse-error dialog appends the entire file text after the message,
			            // so a large backup produces a very long alert.
			            DialogUtil.showAlert(context, context.getResources().getString(R.string.app_name), " 恢复数据失败 1 " + e.getMessage() +"  \r\n"+ xml, null);
			        } catch (ParserConfigurationException e) {
			            Log.e("LoadXml", e.getMessage());
			            DialogUtil.showAlert(context, context.getResources().getString(R.string.app_name), " 恢复数据失败 2 " + e.getMessage(), null);
			        } catch (Exception e) {
			            Log.e("LoadXml", e.getMessage());
			        	DialogUtil.showAlert(context, context.getResources().getString(R.string.app_name), " 恢复数据失败 3 " + e.getMessage(), null);
			        }
				}else{
					// readBytes returned null although the file exists.
					DialogUtil.showAlert(context, context.getResources().getString(R.string.app_name), " 没有备份数据 4 ", null);
				}
			}else{
				DialogUtil.showAlert(context, context.getResources().getString(R.string.app_name), " 备份文件不存在", null);
			}
		}else{
			DialogUtil.showAlert(context, context.getResources().getString(R.string.app_name), " 备份文件不存在", null);
		}
		// Every path that does not reach the success return ends here, including an unset path or
		// a missing file, so an absent oxygen backup makes restoreAll report failure.
		return false;
	}
	
	/**
	 * 导出计划提醒
	 * @param context 上下文
	 * @return 备份文件路径
	 */
	public static String exportClock(Context context){
		// Returns "" when there is no SD card, matching exportUsers and exportOxy.
		if(!FileUtil.hasSdCard()){
			DialogUtil.showAlert(context,context.getResources().getString(R.string.app_name) , " 没有安装sd卡,无法导出", null);
			return "";
		}
		
		SQLiteDatabase db = DatabaseHelper.getDatabase(context);
		String path;
		StringBuilder data=new StringBuilder();
		// Same envelope as the other exports: a data root holding one section element, omitted
		// entirely when the table is empty.
		data.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		data.append("<data>");
		//备份计划提醒
		ArrayList<AlarmItem> alarms = ClockDao.findAll(db);
		if(alarms!=null && alarms.size()>0){
			data.append("<clock>");
			for(int i=0;i<alarms.size();i++){
				AlarmItem e=alarms.get(i);
				data.append("<body>");
				// Tag names here must stay identical to the ones restoreAll matches; renaming
				// minite, interver or wkday on one side only would silently drop those fields on
				// restore.
				data.append("<id>"+e.id+"</id>");
				data.append("<title>"+escapeXml(e.title)+"</title>");
				data.append("<class>"+e.ringtoneClass+"</class>");
				data.append("<year>"+e.year+"</year>");
				data.append("<month>"+e.month+"</month>");
				data.append("<day>"+e.day+"</day>");
				data.append("<hour>"+e.hour+"</hour>");
				data.append("<minite>"+e.minute+"</minite>");
				data.append("<second>"+e.second+"</second>");
				data.append("<interver>"+e.snooze+"</interver>");
				data.append("<des>"+escapeXml(e.remark)+"</des>");
				data.append("<wkday>"+e.repeatDays+"</wkday>");
				data.append("<type>"+e.clockType+"</type>");
				data.append("<shock>"+e.shock+"</shock>");
				data.append("<status>"+e.enabled+"</status>");
				data.append("<timecount>"+e.minuteOfDay+"</timecount>");
				data.append("</body>");
			}
			data.append("</clock>");
		}
		data.append("</data>");
		
		// Each clock export writes a new timestamped file; older ones stay on storage.
		path=FileUtil.write("clock_data_bak_" + System.currentTimeMillis() + ".txt",data.toString().getBytes());
		
		try {
			// The path is stored under BakClockFile; a failure is only printed and does not change
			// the returned path.
			LocalStore.getInstance(context).putString("BakClockFile", path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return path;
	}
	
	/**
	 * 导出血氧
	 * @param context 上下文
	 * @return 备份文件路径
	 */
	public static String exportOxy(Context context){
		// Returns "" with an alert when there is no SD card.
		if(!FileUtil.hasSdCard()){
			DialogUtil.showAlert(context,context.getResources().getString(R.string.app_name) , " 没有安装sd卡,无法导出", null);
			return "";
		}
		
		SQLiteDatabase db = DatabaseHelper.getDatabase(context);
		String path;
		StringBuilder data=new StringBuilder();
		data.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		data.append("<data>");
		//备份血氧
		ArrayList<OxyRecord> records = RecordDao.queryAll(db);
		// With no records an empty data element is written, which restoreOxy parses as zero
		// records and reports as success.
		if(records!=null && records.size()>0){
			data.append("<oxy>");
			OxyRecord t;
			for(int i=0;i<records.size();i++){
				t=records.get(i);
				data.append("<body>");
				data.append("<mId>"+t.id+"</mId>");
				data.append("<mDate>"+t.date+"</mDate>");
				data.append("<mTime>"+t.time+"</mTime>");
				data.append("<mState>"+t.state+"</mState>");
				data.append("<mRemark>"+escapeXml(t.remark)+"</mRemark>");
				data.append("<mUserID>"+t.userId+"</mUserID>");
				data.append("<mType>"+t.type+"</mType>");
				// systolic and diastolic are written under mHighSpO2 and mMinSpO2, and restoreOxy
				// maps those same tags back to the same fields, so the pairing must change on both
				// sides together.
				data.append("<mHighSpO2>"+t.systolic+"</mHighSpO2>");
				data.append("<mMinSpO2>"+t.diastolic+"</mMinSpO2>");
				data.append("<mPulse>"+t.pulse+"</mPulse>");
				data.append("<mPJSpO2>"+t.pjSpO2+"</mPJSpO2>");
				data.append("<mMCPulse>"+t.mcPulse+"</mMCPulse>");
				data.append("<mDelete>"+t.deleted+"</mDelete>");
				data.append("<mInfo>"+escapeXml(t.info)+"</mInfo>");
				data.append("<mDes>"+escapeXml(t.description)+"</mDes>");
				data.append("<mTiWeiName>"+escapeXml(t.tiWeiName)+"</mTiWeiName>");
				data.append("</body>");
			}
			data.append("</oxy>");
		}
		data.append("</data>");
		
		// Each oxygen export writes a new timestamped file rather than replacing the previous
		// backup.
		path=FileUtil.write("oxy_data_bak_" + System.currentTimeMillis() + ".txt",data.toString().getBytes());
		
		try {
			// The path is stored under BakOxyFile; a failure to store it is only printed.
			LocalStore.getInstance(context).putString("BakOxyFile", path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return path;
	}
	
}
