/*
 * SAX handler that builds an AlterboxListResp from a boxs element holding box elements, each of
 * which may hold a sensors list of sensor elements. startElement creates the list or item and
 * reads the box and sensor attributes. endElement attaches each finished item to its parent. On
 * closing boxs, it wraps the list in a response, sets it as the current data and appends it to
 * datas. The shared fields hold the element currently open, so the nesting must run boxs, box,
 * sensors, sensor.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.bean.box;
import com.zentalix.zb.bean.sensor;
import com.zentalix.zb.http.vo.AlterboxListResp;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AlterboxListResponseXmlHandler extends ResponseXmlHandler {

	private List<box> boxs = null;
	private box box = null;
	private List<sensor> sensors = null;
	private sensor sensor = null;
	@Override
	 public void startElement(String uri, String localName, String qName, Attributes attributes)  
	            throws SAXException {  
	        super.startElement(uri, localName, qName, attributes);  
	        if (localName.equalsIgnoreCase("boxs")) {  
	            boxs = new ArrayList<box>();  
	        }
	        else if(localName.equalsIgnoreCase("box")){
	        	 box = new box();
	        	 String order_on_s = attributes.getValue("order_on");
	        	 String status_s = attributes.getValue("status");
	        	 String online_s = attributes.getValue("online");
	        	 box.setBox_id(attributes.getValue("box_id"));
	        	 box.setAdd_time(attributes.getValue("add_time"));
	        	 box.setBox_name(attributes.getValue("box_name"));
	        	 box.setBox_type(attributes.getValue("box_type"));
	        	 // status, online and order_on go through Integer.parseInt, so a missing or
	        	 // non-numeric attribute throws NumberFormatException and stops the parse.
	        	 box.setStatus(Integer.parseInt(status_s));
	        	 box.setOnline(Integer.parseInt(online_s));
	        	 box.setOrder_on(Integer.parseInt(order_on_s));
	        }else if(localName.equalsIgnoreCase("sensors")){
	        	sensors= new ArrayList<sensor>();  
	        }else if(localName.equalsIgnoreCase("sensor")){
	        	 sensor = new sensor();
	        	 sensor.setSensor_name(attributes.getValue("sensor_name"));
	        	 sensor.setSensor_id(Integer.parseInt(attributes.getValue("sensor_id")));
	        }
	        System.out.println("AlterboxList>>> startElement : " + qName + "+" + attributes);  
	    }
	@Override  
    public void endElement(String uri, String localName, String qName)  
            throws SAXException {  
        super.endElement(uri, localName, qName);  
        if(localName.equalsIgnoreCase("boxs")){
        	AlterboxListResp alterboxListResp = new AlterboxListResp();
        	alterboxListResp.setBoxs(boxs);
        	setCurrentData(alterboxListResp);
		    datas.add(alterboxListResp);
        }else if(localName.equalsIgnoreCase("box")){
        	boxs.add(box);
        }
        else if(localName.equalsIgnoreCase("sensors")){
        	// Attaches the sensor list to the most recently opened box, which is still held in the
        	// box field because sensors closes before its box does.
        	box.setSensors(sensors);
        }
        else if(localName.equalsIgnoreCase("sensor")){
          sensors.add(sensor);
        }
        System.out.println("AlterboxList>>> endElement : " + qName);  
    }
}
