/*
 * Parses an XML stream with a pull parser into a list of SchoolaccountauthorityResp objects, one
 * per response element. The list is created on the START_DOCUMENT event. A single current object
 * is created at each response start tag and filled from that tag's attributes and from the text of
 * its role_video, role_publish_notify and role_read_notify children. At the response end tag it is
 * appended to the list and released.
 */
package com.zentalix.rock.safepus.utils;

import android.util.Log;
import android.util.Xml;

import com.zentalix.zb.http.vo.SchoolaccountauthorityResp;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * Pull解析xml的工具类
 */
public class PullXMLUtils {
	private final static String TAG = PullXMLUtils.class.getSimpleName();
	public static List<SchoolaccountauthorityResp> readXML( InputStream inputstream) throws XmlPullParserException, IOException {

	    List<SchoolaccountauthorityResp> schoolaccountauthority  = null;//SchoolaccountauthorityResp类型的集合

	    SchoolaccountauthorityResp schoolaccountauthorityResp = null;

	    XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例

	    parser.setInput(inputstream, "UTF-8");  //设置输入流 并指明编码方式

	    int eventType = parser.getEventType();	//产生第一个事件


	    while (eventType != XmlPullParser.END_DOCUMENT){

        switch (eventType){
	        case XmlPullParser.START_DOCUMENT://判断当前事件是否为文档开始事件

		        schoolaccountauthority = new Vector<>();//初始化vector对象，实际上这个地方可以在上面一起初始化的
		        Log.i(TAG, "readXML: name2=="+parser.getName());

		        break;

	        case XmlPullParser.START_TAG://判断当前事件是否为标签元素开始事件

		        Log.i(TAG, "readXML: name=="+parser.getName());
		        if (parser.getName().equals("response")) //判断开始标签元素是否是response

		        {

			        schoolaccountauthorityResp = new SchoolaccountauthorityResp();//实例化对象

			        // Attributes are read by position, so func must be the first attribute and
			        // status the second; status must parse as an integer or Integer.valueOf throws
			        // NumberFormatException.
			        String func= parser.getAttributeValue(0); //取得属性中的值

			        schoolaccountauthorityResp.setFunc(func);

			        String status=parser.getAttributeValue(1); //取得属性中的值

			        schoolaccountauthorityResp.setStatus(Integer.valueOf(status));
		        }
		        else if (parser.getName().equals("role_video")) //判断开始标签元素是否是role_video
		        {
		        	// Advancing one event lands on the element's text, so the value must sit
		        	// directly inside the tag, as in <role_video>1</role_video>; the loop's own
		        	// next() at the bottom then moves on to the end tag.
		        	eventType=parser.next();
		        	schoolaccountauthorityResp.setRole_video(Integer.valueOf(parser.getText()));//把看视频权限值加入对象中

		        }
		        else if (parser.getName().equals("role_publish_notify")) //判断开始标签元素是否是role_publish_notify

		        {
		        	eventType=parser.next();
		        	schoolaccountauthorityResp.setRole_publish_notify(Integer.valueOf(parser.getText()));//把发布通知权限值加入对象中

		        }
		        else if (parser.getName().equals("role_read_notify")) //判断开始标签元素是否是role_read_notify

		        {
		        	eventType=parser.next();
		        	schoolaccountauthorityResp.setRole_read_notify(Integer.valueOf(parser.getText()));//把查看通知权限值加入对象中

		        }
					break;

				case XmlPullParser.END_TAG://判断当前事件是否为标签元素结束事件

					if (parser.getName().equals("response"))
					{
						schoolaccountauthority.add(schoolaccountauthorityResp);
						schoolaccountauthorityResp = null;
					}
					break;

	        }

		    eventType=parser.next();//进入下一个元素并触发相应事件
	    }

	    // Returns an empty list when the stream holds no response element.
	    return schoolaccountauthority;
    }

}
