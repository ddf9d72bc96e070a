/*
 * Turns the server's XML replies into app state. The public methods parse the reply text with
 * XmlTreeParser, reject a tree whose root is not named "c", and pass the srsh/sc status text to
 * parseErrorCode, whose request type picks the table that maps ERR codes to small error numbers.
 * On success they write results to PrefsManager, per-name SharedPrefsHelper files, SharedCache or
 * the ChannelManager map, or announce them with broadcasts, and their return value tells the
 * caller which path was taken. isOkStatus adds the check that the status text starts with OK. The
 * class keeps no state of its own; all shared state lives in those stores.
 */
package fortest.package_;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.garvolio.garvolioFM_300000930.R;
import com.garvolio.garvolioFM_300000930.bean.FMSongDetailInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

public class ProtocolParser {
	private static String TAG = "ParseProtocol";

	/**
	 * Returns 1 after storing the update url and version and broadcasting
	 * GET_GARVOLIO_MUSIC_URL_SUCCESS; returns -1 for null input, a bad root or an ERR:00 status.
	 * Only the first two failures broadcast UPDATE_ERROR.
	 */
	public static int handleUpdateResponse(Context context, String result) {
		String update_url = "";
		String update_version = "";

		if (result == null){
			context.sendBroadcast(new Intent(BroadcastActions.UPDATE_ERROR));
			return -1;
		}else{
			// getBytes uses the platform default charset, so the tree's text depends on that
			// charset.
			XmlNode xmlroot = XmlTreeParser.parseBytes(result.getBytes());
			if(isInvalidResponse(context, xmlroot))
			{
				context.sendBroadcast(new Intent(BroadcastActions.UPDATE_ERROR));
				return -1;
			}
			// With request type 0 only a status starting with ERR:00 counts as an error; any other
			// ERR code gives -1 here and is handled as success.
			int parseErrors = ProtocolParser.parseErrorCode(xmlroot, context, 0);

			if (parseErrors != -1) {
				return -1;// 直接跳出
			} else {
				XmlNode upd = xmlroot.findChild("upd");
				if (upd != null) {
					// A missing url or ver child leaves the value as "", which the checks below
					// then skip saving.
					update_url=(upd.findChild("url")==null?"":upd.findChild("url").getText().toString());
					update_version=(upd.findChild("ver")==null?"":upd.findChild("ver").getText().toString());
					// An empty value is not written, so a url saved by an earlier call stays in
					// place.
					if(!StringUtils.isEmpty(update_url)){
						//保存下载apk地址
						PrefsManager.saveDownloadApkUrl(context, update_url);
					}
					if(!StringUtils.isEmpty(update_version)){
						// The version text is stored as the download apk file name.
						PrefsManager.saveDownloadApkFileName(context, update_version);
					}
				}
				// The success broadcast is sent even when the reply has no upd node.
				context
						.sendBroadcast(new Intent(
								BroadcastActions.GET_GARVOLIO_MUSIC_URL_SUCCESS));
				return 1; // 运行成功
			}
		}
	}


	/**
	 * Returns 1 after saving one name, url and version record per md node and broadcasting
	 * SERVICE_INFO_SUCCESS; every failure path broadcasts SERVICE_INFO_ERROR and returns -1.
	 */
	public static int handleMusicList(Context context, String result) {
		String name = "";// 曲目列表名
		String mfu = "";// 曲目更新地址
		String ver = "";// 曲目更新版本

		if (result == null){
			context.sendBroadcast(new Intent(BroadcastActions.SERVICE_INFO_ERROR));
			return -1;
		}else{
			XmlNode xmlroot = XmlTreeParser.parseBytes(result.getBytes());

			if(isInvalidResponse(context, xmlroot))
			{
				context.sendBroadcast(new Intent(
						BroadcastActions.SERVICE_INFO_ERROR));
				return -1;
			}
			
			// Request type 0, so only an ERR:00 status stops the parsing.
			int parseErrors = ProtocolParser.parseErrorCode(xmlroot, context, 0);

			if (parseErrors != -1) {
				context.sendBroadcast(new Intent(
						BroadcastActions.SERVICE_INFO_ERROR));
				return -1;// 直接跳出
			} else {
				XmlNode lis = xmlroot.findChild("mus");
				if (lis != null) {// <mus>
									// <md>
									// <mn>
									// <ver>
									// <url>，此节点里存的是曲目表更新的信息
					Vector md = lis.findChildren("md");

					for (int i = 0; i < md.size(); i++) {// 存所有的曲目表名和版本信息到sharedpreference中

						// Each md node is expected to carry mn, url and ver children, because
						// their findChild results are used without a null check.
						name = ((XmlNode) md.elementAt(i)).findChild("mn")
								.getText();

						
						// The mn text names the preference file, so two md nodes with the same mn
						// write to one file and the later one's url and version win.
						SharedPrefsHelper share = new SharedPrefsHelper(
								context, name);
						mfu = ((XmlNode) md.elementAt(i)).findChild("url")
								.getText();
						share.putString("url", mfu);
						ver = ((XmlNode) md.elementAt(i)).findChild("ver")
								.getText();
						share.putString("version", ver);
					}
				}
				// Reached with or without a mus node, so an empty reply body still counts as
				// success.
				context.sendBroadcast(new Intent(
						BroadcastActions.SERVICE_INFO_SUCCESS));
				return 1; // 运行成功
			}
		}
	}
	
	/**
	 * 个人中心 登录成功后，把信息保存到本地。
	 * @param context
	 * @param result 服务器返回
	 * @param loginName 登录名
	 * @return result为空时null，出错时"otherError"或user_err中的提示，成功时"ok"
	 */
	public static String parseLoginResult(Context context, String result, String loginName) {

		// Stays null only when result is empty, matching the null return in the documentation
		// above.
		String returnResult = null;
		
		if(!StringUtils.isEmpty(result)) {
			XmlNode xmlroot = XmlTreeParser.parseBytes(result.getBytes());

			if(isInvalidResponse(context, xmlroot))
			{
				returnResult = "otherError";
			} else {

				// Request type 1 maps codes to 0 to 12; for example "ERR:0215" gives 11, which
				// then indexes user_err.
				int statusCode = parseErrorCode(xmlroot, context, 1);

				if (statusCode != -1) {
					// user_err must have at least 13 entries, because type 1 can return indexes up
					// to 12.
					returnResult = context.getResources().getStringArray(R.array.user_err)[statusCode];
				}else{

					//登录成功OK
					if (isOkStatus(xmlroot)) {
						// A successful reply must carry sid, uid and name children, which are read
						// without null checks.
						String sessionId = xmlroot.findChild("sid").getText(); //分配session
						String userid = xmlroot.findChild("uid").getText(); //分配id
						String name = xmlroot.findChild("name").getText(); //登录名

						/**
						 * 返回的登录名和传送参数
						 */
						if (!loginName.equals(userid)) {
							// When the uid differs from the name used to log in, the server's name
							// is stored as the display name; otherwise the uid itself is stored as
							// the name. loginName must not be null.
							PrefsManager.saveLoginInfo(context, sessionId, userid,name); //存储登录信息
						} else {
							PrefsManager.saveLoginInfo(context, sessionId, userid,userid); //存储登录信息
						}

						// The uid is saved a second time on its own key, apart from the login
						// record.
						PrefsManager.saveUid(context, userid); //存储登录信息

						returnResult = "ok";
					}else {

						// No ERR code and no OK status, for example an empty sc, counts as a
						// failure.
						returnResult = "otherError";
					}
				}
			}

		}
		
		return returnResult;
	}

    /**
     * 修复歌曲名字
     * @param name 期待的歌名
     * @param fallback 后备选择
     * @return
     */
    private static String chooseValidName(String name, String fallback) {
        // Falls back when name is empty or equals one of two placeholder values; for example
        // "<unknown>" with fallback "X" yields "X", and "Song A" stays "Song A".
        return (!StringUtils.isEmpty(name) && !"<\u672a\u77e5>".equals(name) && !"<unknown>".equals(name) ) ? name : fallback;
    }

    /**
     * 解析同步列表，同步结果写入提示文案，频道版本和频道id存入缓存
     * @param context
     * @param result
     * @param CurrentTab 未使用
     * @param handler 服务器返回ERR时用来发消息，可以为null
     * @return 频道1的歌曲列表，最多50首；出错时为null
     */
    public static ArrayList parseSongList(Context context, String result, int CurrentTab, Handler handler) {
        // Filled from the app_sync_result template, whose placeholders %d1 to %d6 are replaced
        // below with change counts.
        StringBuffer syncResult  = new StringBuffer();

        if (result == null) {
            return null;
        } else {
            XmlNode xmlroot = XmlTreeParser.parseBytes(result.getBytes());


            if(isInvalidResponse(context, xmlroot))
            {
                return null;
            }

            // Type 3 maps every code that passes the length and ERR checks to 0 through 8, so any
            // such error reply ends the parse with null.
            int errorType = parseErrorCode(xmlroot, context, 3);
            if( errorType != -1){
                return null;
            }

            XmlNode xmlSR = xmlroot.findChild("srsh");
            XmlNode xmlSC = null;
            String sc = "";
            if (xmlSR != null) {
                xmlSC = xmlSR.findChild("sc");
                if (xmlSC != null) {
                    sc = xmlSC.getText();
                }
            }

            //sc已经是报错信息了，直接返回吧
            if(handler != null) {
                // Catches short statuses that parseErrorCode lets through, such as "ERR:0" with 5
                // characters, and sends them to the handler as message 0 with the text as obj.
                // With a null handler they go on to list parsing.
                if(!"".equals(sc) && sc.indexOf("ERR") != -1) {
                    handler.sendMessage(handler.obtainMessage(0, sc));
                    return null;
                }
            }


            //拿出list
            XmlNode list = xmlroot.findChild("lis");
            // Without a lis node the method drops to the final return null.
            if (list != null) {

                XmlNode verxml = list.findChild("ver");
                if (verxml != null) {
                    //列表版本加入缓存
                    String timeStamp = verxml.getText();
                    // The list version is keyed by the current valid uid, so each user keeps a
                    // separate sync stamp.
                    PrefsManager.saveSyncValue(context, PrefsManager.getValidUid(context), timeStamp);
                }

                //手机默认语言文字
                String defaultCnData = context.getResources().getString(R.string.unknown);

                Vector lis = list.findChildren("li");


                //拿出全部的li
                Vector al = lis;

                XmlNode ln_s = list.findChild("ln");

                // The template is expected to hold each placeholder %d1 to %d6; the replace calls
                // below rewrite only the first occurrence of each.
                syncResult.append(context.getString(R.string.app_sync_result));
                int subNew = 0;
                int subDel;
                int totalChange;
                // The ln node holds the subscribed-channel counts: an is the number added and dn
                // the number deleted, e.g. an "3" and dn "2" give a total of 5.
                if (ln_s != null) {

                    XmlNode an = ln_s.findChild("an");
                    XmlNode dn = ln_s.findChild("dn");

                    try {
                        subNew = Integer.parseInt(an.getText().trim());
                        subDel = Integer.parseInt(dn.getText().trim());
                        totalChange = subNew + subDel ;
                    }
                    catch(Exception e)
                    {
                        // If dn fails after an parsed, subNew keeps its value while the total and
                        // deletions reset to 0; e.g. an "3" and dn "x" yield 0, 3 and 0.
                        e.printStackTrace();
                        totalChange = 0;
                        subDel = 0;
                    }
                } else {
                    totalChange = 0;
                    subDel = 0;
                }

                //订阅频道变化总共数
                String subChangeNum = Integer.toString(totalChange);
                //新增
                String subNewNum = Integer.toString(subNew);
                //删除
                String subDelNum = Integer.toString(subDel);

                // Each call swaps the three characters of a placeholder for its number, e.g. "%d1"
                // becomes "5".
                syncResult.replace(syncResult.indexOf("%d1") ,  syncResult.indexOf("%d1") + 3, subChangeNum);
                syncResult.replace(syncResult.indexOf("%d2") ,  syncResult.indexOf("%d2") + 3, subNewNum);
                syncResult.replace(syncResult.indexOf("%d3"),  syncResult.indexOf("%d3") + 3, subDelNum);

                //除去订阅频道之外的频道变化数，新增数，删除数
                //没有sn节点或解析失败时沿用上面订阅频道的数值
                int otherChangeCount = totalChange;
                int newChange = subNew;
                int delChange = subDel;

                XmlNode sn = list.findChild("sn");

                if(sn!=null){
                    XmlNode an_o = sn.findChild("an");
                    XmlNode dn_o = sn.findChild("dn");

                    // The exception is ignored, so a partial parse mixes values: an "4" with a
                    // missing dn sets newChange to 4 but leaves delChange and the total at the ln
                    // values.
                    try{
                        newChange   =  Integer.parseInt(an_o.getText().trim());
                        delChange   =  Integer.parseInt(dn_o.getText().trim());
                        otherChangeCount    =   newChange + delChange ;
                    }
                    catch(Exception e)
                    {
                    }


                }
                String otherChangeNum = Integer.toString(otherChangeCount);
                //新增
                String otherNewNum = Integer.toString(newChange);
                //删除
                String otherDelNum = Integer.toString(delChange);

                syncResult.replace(syncResult.indexOf("%d4"),  syncResult.indexOf("%d4") + 3, otherChangeNum);

                syncResult.replace(syncResult.indexOf("%d5"),  syncResult.indexOf("%d5") + 3, otherNewNum);

                syncResult.replace(syncResult.indexOf("%d6"),  syncResult.indexOf("%d6") + 3, otherDelNum);

                if (al != null) {
                    int allNode = al.size();

                    StringBuffer songLines  = null;
                    String otherChannelIds = "";


                    ArrayList<FMSongDetailInfo> songList = null;

                    // Each li node is one channel; the song text of channel "1" fills songList,
                    // and the ids of the other channels collect in otherChannelIds.
                    for(int x = 0; x < allNode ; x ++){

                        //清空上一个频道的内容
                        if(songLines!=null)
                        {
                            songLines.delete(0, songLines.length());
                        }

                        //拿到li节点
                        XmlNode li = (XmlNode) al.get(x);

                        String channelType = "";
                        String channelName = "";
                        String channelVer = "";
                        String channelImg = "";
                        String channelRemark = "";
                        XmlNode sc2 = null;

                        if (li != null) {
                            // A missing id child gives "", which counts as an other channel and
                            // adds a bare "," to the id string.
                            channelType = textOrEmpty(li.findChild("id"));

                            //把频道1以外的频道id以逗号分隔放入缓存
                            boolean isOtherChannel = !(channelType.trim()).equals("1");
                            if(isOtherChannel)
                            {
                                // Ids 1, 5 and 7 give "5,7,", with a trailing comma after each id.
                                otherChannelIds +=  (channelType.trim() + ",");
                            }


                            channelName = textOrEmpty(li.findChild("nm"));
                            channelVer = textOrEmpty(li.findChild("ver"));

                            //存入频道版本
                            String c_type = channelType.toString();
                            // The channel version is stored for every li, channel 1 included,
                            // under the current uid and the untrimmed id.
                            PrefsManager.saveSubValue(context, PrefsManager.getValidUid(context), c_type, channelVer);

                            channelImg = textOrEmpty(li.findChild("img"));
                            channelRemark = textOrEmpty(li.findChild("des"));
                            sc2 = li.findChild("sc2");
                        }

                        //FM的曲目列表


                        if (sc2 != null)
                        {
                            //频道1时新建列表
                            if( (channelType.toString()).trim().equals("1"))
                            {
                                // Each channel-1 li that has sc2 starts a fresh list, so a later
                                // channel-1 entry discards songs gathered from an earlier one.
                                songList = new ArrayList<FMSongDetailInfo>();
                            }


                            String text_str = textOrEmpty(sc2);

                            //有的sc2可能是空，所以list里会是空
                            if(!StringUtils.isEmpty(text_str))
                            {
                                //找单个歌曲信息
                                songLines = new StringBuffer(text_str);
                                FMSongDetailInfo song = null;

                                while(songLines.indexOf("\n")!= -1)//多个歌曲字段
                                {
                                    //每首歌占11行
                                    for(int a_i = 0; a_i < 11; a_i++)
                                    {
                                        if(a_i == 0)
                                        {
                                            song = new FMSongDetailInfo();
                                        }
                                        int linedex  = songLines.indexOf("\n");
                                        if(linedex  != -1){

                                            switch (a_i){
                                            case 0:break;
                                            case 1:
                                                song.setAuditionUrl(songLines.substring(0, linedex));
                                                song.setLAuditionUrl(songLines.substring(0, linedex));
                                                break;
                                            case 2:
                                                //歌曲的名字
                                                song.setSongName(chooseValidName(songLines.substring(0, linedex), defaultCnData));
                                                break;
                                            case 3:
                                                //歌手
                                                song.setSinger( chooseValidName(songLines.substring(0, linedex), defaultCnData));
                                                break;
                                            case 4:break;
                                            case 5:
                                                //专辑名称
                                                if(songLines.substring(0, linedex) != null)
                                                    song.setAlbumName(songLines.substring(0, linedex).trim());
                                                else
                                                    song.setAlbumName(null);
                                                break;
                                            case 6:
                                                //发布时间
                                                if(songLines.substring(0, linedex) != null)
                                                    song.setPublishTime(songLines.substring(0, linedex).trim());
                                                else
                                                    song.setPublishTime(null);
                                                break;
                                            case 7:
                                                //playcount/seconds
                                                if(songLines != null)
                                                {
                                                    String temp = songLines.substring(0, linedex).trim();

                                                    //过滤播放次数
                                                    if (temp != null && temp.matches("^\\d+$"))//正则表达式是否是数字
                                                    {
                                                        // Only an all-digit line sets a play count, and
                                                        // parsing drops leading zeros, e.g. "0042" becomes
                                                        // "42"; a value like "3:20" leaves it unset.
                                                        int fixSeconds = Integer.parseInt(temp);
                                                        song.setPlayCount(String.valueOf(fixSeconds));
                                                    }
                                                }
                                                break;
                                            case 8:
                                                //歌曲id
                                                song.setSongId(songLines.substring(0, linedex));

                                                break;
                                            case 9:break;
                                            case 10:break;
                                            }


                                            // Removes the consumed line and its newline so the
                                            // next indexOf finds the following line.
                                            songLines.delete(0, linedex + 1);

                                        }

                                    }

                                    //过滤空歌曲，只收频道1的歌曲
                                    if(song != null    &&  song.getSongId()!= null && !song.getSongId().trim().equals("") && channelType.equals("1"))
                                    {
                                        songList.add(song);//拿到解析完的单个歌曲

                                        //最多50首
                                        if(songList.size() == 50)
                                        {
                                            // Returning at 50 songs ends the loop early, so
                                            // otherChannelIds is not saved on this path and later
                                            // channels are not read.
                                            return songList;
                                        }
                                    }

                                }
                            }

                        }
                    }
                    // otherChannelIds starts as "" and is only appended to, so it is saved even when
                    // empty.
                    if(otherChannelIds != null)
                        PrefsManager.saveSyncListIds(context, otherChannelIds);
                    // Null when no channel-1 li had an sc2 node.
                    return songList;
                }

            }
        }

        return null;
    }

    /**
     * True when the tree is null, the root has no name, or the root is not named "c"; every caller
     * treats true as a failed response.
     */
    private static boolean isInvalidResponse(Context context,
			XmlNode xmlroot) {
		return xmlroot == null || xmlroot.getName() == null || !xmlroot.getName().equals("c");
	}

    //按请求类型把srsh/sc中的ERR码转成错误序号，没有错误时返回-1
    private static int parseErrorCode(XmlNode root, Context context,
			int requestType) {
		// Stays "" when srsh or sc is missing, which the check below turns into -1.
		String serverReturn = "";
		XmlNode xmlSR = root.findChild("srsh");
		XmlNode xmlSC = null;
		if (xmlSR != null) {
			xmlSC = xmlSR.findChild("sc");
			if (xmlSC != null) {
				serverReturn = xmlSC.getText();// 结果码
			}
		}
		// 得到服务器返回的错误码
		if( ("".equals(serverReturn) || ((serverReturn.indexOf("ERR") == -1 && serverReturn.indexOf("err") == -1)))  || serverReturn == null || serverReturn.length() <= 6)
		{
			// Only status text that contains ERR or err and is longer than 6 characters counts as
			// an error; "ERR:0" or "OK" give -1.
			return -1;
		}

        // Uppercasing lets a lowercase "err:021x" match the "ERR:021" prefix below.
        serverReturn = serverReturn.toUpperCase().trim();

        switch (requestType) {
        // Type 0 knows only ERR:00, which maps to 0; other codes break out and end at -1.
        case 0:
            if (serverReturn.startsWith("ERR:00"))
                return 0;
            break;
        // The three-digit prefixes 011, 021 and 022 are tested before 01 and 02, because "ERR:011"
        // also starts with "ERR:01" and would otherwise give 1 instead of 10.
        case 1:
            //ERR:04和ERR:00都返回4
            if (serverReturn.startsWith("ERR:04")||serverReturn.startsWith("ERR:00"))
            {
                return 4;
            }
            else if (serverReturn.startsWith("ERR:011"))
                return 10;
            else if (serverReturn.startsWith("ERR:021"))
                return 11;
            else if (serverReturn.startsWith("ERR:022"))
                return 12;
            else if (serverReturn.startsWith("ERR:01"))
                return 1;
            else if (serverReturn.startsWith("ERR:02"))
                return 2;
            else if (serverReturn.startsWith("ERR:03"))
                return 3;
            else if (serverReturn.startsWith("ERR:05"))
                return 5;
            else if (serverReturn.startsWith("ERR:06"))
                return 6;
            else if (serverReturn.startsWith("ERR:07"))
                return 7;
            else if (serverReturn.startsWith("ERR:08"))
                return 8;
            else if (serverReturn.startsWith("ERR:09"))
                return 9;
            // Any other type-1 code, such as "ERR:10X", falls back to 9.
            return 9;
        case 2:
            // Type 2 never reports an error, whatever the status text.
            return - 1;
        case 3:
			// Type 3 maps ERR:00 to ERR:08 to their own numbers and any other code to 0, so a code
			// that reaches this case never yields -1.
			if (serverReturn.startsWith("ERR:00"))
				return 0;
			if (serverReturn.startsWith("ERR:01"))
				return 1;
			if (serverReturn.startsWith("ERR:02"))
				return 2;
			if (serverReturn.startsWith("ERR:03"))
				return 3;
			if (serverReturn.startsWith("ERR:04"))
				return 4;
			if (serverReturn.startsWith("ERR:05"))
				return 5;
			if (serverReturn.startsWith("ERR:06"))
				return 6;
			if (serverReturn.startsWith("ERR:07"))
				return 7;
			if (serverReturn.startsWith("ERR:08"))
				return 8;
			return 0;
        default:
            break;
        }

		// Reached by type 0 without ERR:00 and by request types outside 0 to 3.
		return -1;
	}


    //srsh/sc是否以OK开头
    private static boolean isOkStatus(XmlNode xmlroot) {
        XmlNode xmlSR = xmlroot.findChild("srsh");// 状态码
        // The reply must contain srsh and sc with at least two characters of text; the comparison
        // ignores case, so "ok" and "Ok" also pass.
        String snString = xmlSR.findChild("sc").getText().substring(0, 2);
        if (snString.equalsIgnoreCase("OK")){
            return true;
        }
        return false;
    }


    /**
     * When songId is not empty, the reply is valid, carries no type-3 error, has OK status and has
     * a va node, builds an AlbumInfo from va's s (name), sd (id) and n (cover). When not in online
     * mode it also stores the album id and reads vp's s (singer), sd (album url) and n (date). It
     * then clears the whole SharedCache map and puts that single entry under songId. Any failed
     * check leaves the cache untouched.
     */
    public static void storeVersionInfo(Context context, String songId, String result) {

        if (!StringUtils.isEmpty(songId) && result != null) {
            XmlNode xmlroot = XmlTreeParser.parseBytes(result.getBytes());

            if (!isInvalidResponse(context, xmlroot) && parseErrorCode(xmlroot, context, 3 ) == -1) {

                if (xmlroot.getName().equals("c")) {

                    if (isOkStatus(xmlroot) && xmlroot.findChild("va") != null) {

                        Map mapCache = SharedCache.getInstance().getCache();

                        AlbumInfo albumInfo = new AlbumInfo();

                        XmlNode xmlVa = xmlroot.findChild("va");
                        if (xmlVa != null) {
                            //当前频道的专辑信息
                            String al_name = xmlVa.findChild("s") == null ? "" : xmlVa.findChild("s").getText().toString();
                            String al_id = xmlVa.findChild("sd") == null ? "" : xmlVa.findChild("sd").getText().toString();
                            String al_cover = xmlVa.findChild("n") == null ? "" : xmlVa.findChild("n").getText().toString();

                            //专辑信息
                            albumInfo.setAlbumName(al_name);
                            albumInfo.setAlbumCover(al_cover);

                            if(!FeatureFlags.isOnlineMode()) {
                                albumInfo.setAlbumId(al_id);
                            }

                        }

                        //存储歌手信息
                        if(!FeatureFlags.isOnlineMode()) {

                            XmlNode vp = xmlroot.findChild("vp");
                            if (vp != null) {

                                String singer_name = vp.findChild("s") == null ? "" : vp.findChild("s").getText().toString();
                                String singer_alibum = vp.findChild("sd") == null ? "" : vp.findChild("sd").getText().toString();
                                String singer_alibum_date = vp.findChild("n") == null ? "" : vp.findChild("n").getText().toString();

                                albumInfo.setSingerName(singer_name);
                                albumInfo.setAlbumUrl(singer_alibum);
                                albumInfo.setAlbumDate(singer_alibum_date);
                            }
                        }

                        //清空缓存--------------
                        mapCache.clear();

                        //缓存switch到全局
                        mapCache.put(songId, albumInfo);


                    }
                }
            }
        }
    }


    /**
     * Returns true only when the reply is valid, has no type-1 error, has OK status, and both t
     * and r hold text. t and r are saved before that test, so empty values overwrite earlier ones.
     */
    public static boolean saveCredentials(Context context, String result) {

        if (!StringUtils.isEmpty(result)) {

            XmlNode xmlroot = XmlTreeParser.parseBytes(result.getBytes());

            if(isInvalidResponse(context, xmlroot))
            {
                return false;
            }

            int errorType = parseErrorCode(xmlroot, context, 1);
            if( errorType != -1){
                return false;
            }

            if (isOkStatus(xmlroot)) {

                XmlNode xmlT = xmlroot.findChild("t");
                XmlNode xmlR = xmlroot.findChild("r");

                //获取成功
                String t = "";
                String r = "";
                if (xmlT != null) {
                    t = xmlT.getText();
                } else {
                    t = "";
                }

                if (xmlR != null) {
                    r = xmlR.getText();//随机数
                } else {
                    r = "";
                }

                //参数存缓存
                //时间和随机数都不为空才返回true
                PrefsManager.saveTime(context, t);
                PrefsManager.saveRandomNumber(context, r);

                if(!StringUtils.isEmpty(r) && !StringUtils.isEmpty(t))
                {
                    return true;
                }
            }

        }

        return false;

    }

    /**
     * Saves the trimmed user/uid text and returns true when it is not empty. Returns false for
     * empty input, a root that is missing or not named "c", any type-1 error, a missing user or
     * uid node, or an empty uid.
     */
    public static boolean saveUserId(Context context, String result) {

        if (!StringUtils.isEmpty(result)) {

            XmlNode root = XmlTreeParser.parseBytes(result.getBytes());
            String uid_String = "";
            if (root == null || root.getName() == null) {
                return false;
            } else if (!root.getName().equals("c")) {
                return false;
            } else {
                XmlNode xmlRoot = root;
                int errorType = parseErrorCode(xmlRoot, context, 1);
                //登录
                if (errorType == -1) {
                    //登录 user下面有个uid
                    XmlNode xmlResult = xmlRoot.findChild("user");
                    if (xmlResult != null) {
                        XmlNode uid = xmlResult.findChild("uid");
                        if (uid != null) {
                            uid_String = uid.getText();
                        } else {
                            return false;
                        }

                        if (!StringUtils.isEmpty(uid_String)) {//保存userid
                            PrefsManager.saveUid(context, uid_String.trim());
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 自动补全用户名
     * @param context
     * @param result
     * @return
     */

    public static ArrayList parseSearchNames(Context context, String result) {
        XmlNode xmlroot;
        String err = "";
        // The list holds either one "err" marker, one user_err message, or user names; the login
        // path returns null instead.
        ArrayList resultList = new ArrayList();
        if (result != null) {

            xmlroot = XmlTreeParser.parseBytes(result.getBytes());

            if (xmlroot == null  || xmlroot.getName() == null) {
                err = "err";
                resultList.add(err);
            }else if (!xmlroot.getName().equals("c")) {
                err = "err";
                resultList.add(err);
            } else {
                int parseErrors = parseErrorCode(xmlroot, context, 1);
                if ((parseErrors != -1))
                {
                    //错误序号为1时取出sname下的用户名
                    if(parseErrors ==1)
                    {
                        XmlNode usernames = xmlroot.findChild("sname");
                        if(usernames != null)
                        {
                            Vector names = usernames.findChildren("un");
                            int total = names.size();
                            for(int i=0;i<total;i++)
                            {
                                String name = ((XmlNode)names.get(i)).getText().trim();
                                if(!StringUtils.isEmpty(name))
                                {
                                    resultList.add(name);
                                }

                            }

                        }
                        else
                            resultList.add(context.getResources().getStringArray(R.array.user_err)[parseErrors]);
                        //获取用户名下拉列表
                    }
                    else
                        resultList.add(context.getResources().getStringArray(R.array.user_err)[parseErrors]);

                }
                else {

                    //登录
                    String sessionId = xmlroot.findChild("sid").getText(); //分配session
                    // The login path needs sid, user and uid nodes. It stores the login name held
                    // by UserSession, and its null return is how the caller tells success from the
                    // lists above.
                    XmlNode user = xmlroot.findChild("user");
                    String userid = user.findChild("uid").getText(); //分配id
                    PrefsManager.saveLoginInfo(context, sessionId, userid,UserSession.getInstance().getLoginName()); //session  id 登录名 存储登录信息
                    PrefsManager.saveUid(context, userid); //存储登录信息
                    return null;
                }
            }
        }
        else
        {
            err = "err";
            resultList.add(err);
        }

        return resultList;
    }

    /**
     * Returns true for a d2 response or after caching the song from v. Returns false for null
     * input, a wrong root, a non-OK status, a type-3 error or neither d2 nor v.
     */
    public static boolean storeChannelInfo(Context context, String result) {

        if (result != null) {
            XmlNode xmlroot = XmlTreeParser.parseBytes(result.getBytes());

            if(isInvalidResponse(context, xmlroot))
                return false;

            // Checking the OK status first also requires srsh/sc to exist; after that, type-3
            // error codes can still reject the reply.
            if (!isOkStatus(xmlroot))
                return false;

            if(parseErrorCode(xmlroot, context, 3) != -1)
                return false;//带来的状态码判断

            if(xmlroot.findChild("d2")!=null){


                // A d2 node counts as success and leaves the channel map untouched.
                return true;
            }
            else{
                ChannelManager channelManager = ChannelManager.getInstance();


                // The map is changed in place and then handed back through setChannelMap at the
                // end.
                Map mapCache = channelManager.getChannelMap();


                XmlNode xmlV = xmlroot.findChild("v");

                SongInfo songInfo = null;
                // Stays "0" only without a v node, and that case returns false below; a v without
                // rw uses "" as the key.
                String songId = "0";
                if (xmlV != null) {

                    //id and name of song
                    songId = xmlV.findChild("rw") == null ? "" : xmlV.findChild("rw").getText();
                    String songName = xmlV.findChild("rn") == null ? "" : xmlV.findChild("rn").getText().toString();

                    //专辑
                    String albumName = xmlV.findChild("rd") == null ? "" : xmlV.findChild("rd").getText().toString();

                    String al_cover = xmlV.findChild("rc") == null ? "" : xmlV.findChild("rc").getText().toString();

                    //url
                    String musicUrl = xmlV.findChild("n1") == null ? "" : xmlV.findChild("n1").getText().toString();
                    // 已经缓存过就沿用缓存里的
                    if(mapCache.get(songId) != null){
                        songInfo =  (SongInfo) mapCache.get(songId);
                    }else{
                        songInfo = new SongInfo();
                    }

                    ArrayList relatedSongs = songInfo.getRelatedSongs();
                    if(relatedSongs == null)
                    {
                        relatedSongs = new ArrayList();
                    }



                    songInfo.setSongId(songId);
                    songInfo.setSongName(songName);
                    songInfo.setAlbumName(albumName);
                    songInfo.setSingerName(al_cover);
                    songInfo.setSongUrl(musicUrl);

                    //有歌词/封面/其他节点

                    XmlNode xmlRM = xmlV.findChild("rm");
                    // rm carries the lyric url in k1 and the cover url in l1; missing children
                    // give "".
                    if (xmlRM != null) {

                        //k存url
                        String lyricsUrl = xmlRM.findChild("k1")==null? "" : xmlRM.findChild("k1").getText().toString();
                        String coverUrl =  xmlRM.findChild("l1")==null? "" : xmlRM.findChild("l1").getText().toString();

                        songInfo.setLyricUrl(lyricsUrl);
                        songInfo.setCoverUrl(coverUrl);


                        if (xmlRM.findChild("rmv") != null) {

                            Vector xmlRMVs = xmlRM.findChildren("rmv");

                            int count = xmlRMVs.size();

                            for (int i = 0; i < count; i++) {
                                XmlNode xml = (XmlNode) xmlRMVs.get(i);
                                //rmv datas
                                String w = xml.findChild("w") == null ? "" : xml.findChild("w").getText().toString();
                                String x = xml.findChild("x") == null ? "" : xml.findChild("x").getText().toString();
                                String o = xml.findChild("o") == null ? "" : xml.findChild("o").getText().toString();
                                String n2 = xml.findChild("n2") == null ? "" : xml.findChild("n2").getText().toString();
                                String n3 = xml.findChild("n3") == null ? "" : xml.findChild("n3").getText().toString();
                                String lo = xml.findChild("lo") == null ? "" : xml.findChild("lo").getText().toString();
                                String zz = xml.findChild("zz") == null ? "" : xml.findChild("zz").getText().toString();
                                String gs = xml.findChild("gs") == null ? "" : xml.findChild("gs").getText().toString();

                                FMSongDetailInfo song = new FMSongDetailInfo();

                                song.setSongId(w);
                                song.setAuditionUrl(x);
                                song.setLAuditionUrl(x);
                                song.setSinger(o);
                                song.setAlbumName(n2);
                                song.setPublishTime(n3);
                                song.setPlayCount(lo);
                                song.setSongName(zz);
                                song.setImageId(gs);

                                //加入当前所有相关其他信息列表
                                relatedSongs.add(song);


                            }

                            //每次都要更新
                            songInfo.setRelatedSongs(relatedSongs);

                            //最后一首的id放入extra
                            if (relatedSongs.size() > 0) {
                                // The extra is the id of the last song in the combined list, so
                                // after appending it belongs to this reply's last rmv.
                                FMSongDetailInfo bean_last = (FMSongDetailInfo) relatedSongs.get(relatedSongs.size() -1);

                                songInfo.setExtra(bean_last.getSongId());
                            }
                        }
                    }
                }

                // Without a v node there is no song to cache.
                if (songInfo == null)
                    return false;

                // A missing pid stores "" as the source type.
                String pid = xmlroot.findChild("pid")==null? "" : xmlroot.findChild("pid").getText().toString();
                songInfo.setSourceType(pid);

                // A reply for an id already in the map replaces that entry with the updated
                // object.
                mapCache.put(songId , songInfo);

                channelManager.setChannelMap(mapCache);

                return true;
            }
        }

        return false;
    }


    /**
     * True only for a non-null reply whose root is "c", whose status has no type-3 error, and
     * whose sc text starts with OK. It applies the same checks as isOkResponse.
     */
    public static boolean isValidOkResponse(Context context, String result) {
        if (result != null)
        {
            XmlNode xmlroot = XmlTreeParser.parseBytes(result.getBytes());

            if(isInvalidResponse(context, xmlroot))
            {
                return false;
            }
            int parseErrors = parseErrorCode(xmlroot, context, 3);

            if (parseErrors != -1)
            {
                return false;
            }
            if(!xmlroot.getName().equals("c"))
            {
                return false;
            }

            return isOkStatus(xmlroot);
        }

        return false;
    }

    /**
     * Returns null for null input, a bad root or a type-3 error. Otherwise it returns the raw sc
     * text, or "" when srsh or sc is missing; a short "ERR:0" passes the error check and is
     * returned as is.
     */
    public static String getStatusMessage(Context context, String result) {
        if (result != null)
        {
            XmlNode xmlroot = XmlTreeParser.parseBytes(result.getBytes());

            if(isInvalidResponse(context, xmlroot))
            {
                return null;
            }

            int parseErrors = parseErrorCode(xmlroot, context, 3);

            if (parseErrors != -1)
            {
                return null;
            }

            XmlNode xmlSR = xmlroot.findChild("srsh");// 状态码
            XmlNode xmlSC = null;
            if (xmlSR != null) {
                xmlSC = xmlSR.findChild("sc");
                if (xmlSC != null) {
                    return xmlSC.getText();
                }
            }

            return "";
        }

        return null;
    }

    /**
     * True only when the reply parses to a "c" root, parseErrorCode finds no type-3 error, and the
     * sc text begins with OK in any case.
     */
    public static boolean isOkResponse(Context context, String result) {
        if (result != null)
        {
            XmlNode xmlroot = XmlTreeParser.parseBytes(result.getBytes());

            if(isInvalidResponse(context, xmlroot))
            {
                return false;
            }

            int parseErrors = parseErrorCode(xmlroot, context, 3);

            if (parseErrors != -1)
            {
                return false;
            }

            if(!xmlroot.getName().equals("c"))
            {
                return false;
            }

            return isOkStatus(xmlroot);
        }

        return false;
    }

    /**
     * Returns the node's text, or "" when the node is missing, so the li fields in parseSongList
     * never hold null from an absent child.
     */
    private static String textOrEmpty(XmlNode node) {
        return node != null ? node.getText() : "";
    }

}
