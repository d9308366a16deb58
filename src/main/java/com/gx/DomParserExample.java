package com.gx;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DomParserExample {
 
    Document dom;
    Map<String, ArrayList<String>> props = new HashMap<String, ArrayList<String>>();
    ArrayList<String> sarr = null;
 
    public void runExample() {
	//parse the xml file and get the dom object
	parseXmlFile();
 
	//get each props, and create a prop
	parseDocument();
    }
 
    private void parseXmlFile() {
	//get the factory
	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	try {
	    //no external entities
	    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    dbf.setXIncludeAware(false);
	    dbf.setExpandEntityReferences(false);
 
	    //Using factory get an instance of document builder
	    DocumentBuilder db = dbf.newDocumentBuilder();
	    
	    // Creates an empty test.source in the working directory when it is absent, and prints
	    // either the creation result or its absolute path.
	    File file = new File("test.source");
	    if (file.exists() == false) {
	    	System.out.println("created:" + file.createNewFile());
	    } else {
	    	System.out.println("exists:" + file.getAbsolutePath());
	    }
	    JarFile jf =  new JarFile("D:/buf/devuser/upsman/customCode/gxCallExtInstaller/libs/findExtInst.jar");
	    // If the entry or its stream is missing, dom stays null and parseDocument has nothing to
	    // read.
	    ZipEntry entry = jf.getEntry("FindExtInstProps.xml");
	    if (entry == null)
	    	return;
	    InputStream is = jf.getInputStream(entry);
	    if (is == null)
	    	return;
	    //parse using builder to get DOM representation of the XML file
	    dom = db.parse(is);
 
	} catch (ParserConfigurationException pce) {
	    pce.printStackTrace();
	} catch (SAXParseException spe) {
	    spe.printStackTrace();
	} catch (SAXException se) {
	    se.printStackTrace();
	} catch (IOException ioe) {
	    ioe.printStackTrace();
	}
    }
 
    /**
     * Requires dom from parseXmlFile. Each prop is stored under its name; a repeated name replaces
     * the earlier list. The type match ignores case: FolderList collects folder values, FileList
     * collects file values, any other type stores value as a one-element list.
     */
    private void parseDocument() {
	//get the root elememt
	Element docEle = dom.getDocumentElement();
	
	//get a nodelist of <prop> elements
	NodeList nl = docEle.getElementsByTagName("prop");
	ArrayList<String> list = null;
	if(nl != null && nl.getLength() > 0) {
	    for(int i = 0 ; i < nl.getLength();i++) {
 
		//get the prop element
		Element el = (Element)nl.item(i);
 
		//get the prop object
		if (getTextValue(el,"type").equalsIgnoreCase("FolderList")) {
			list = parseList (el,"folder"); 
			props.put(getTextValue(el,"name"), list);
		} else if (getTextValue(el,"type").equalsIgnoreCase("FileList")) {
			list = parseList (el,"file");
			props.put(getTextValue(el,"name"), list);
		} else {
			list = new ArrayList<String> (1);
			list.add(getTextValue(el,"value"));
			props.put(getTextValue(el,"name"), list);
		}
	     }
	}
    }
 
    /**
     * getElementsByTagName matches all descendants, not only direct children. Returns null, not an
     * empty list, when there is no matching element, so a props entry can map to null.
     */
    private ArrayList<String> parseList (Element el,String arrayName) {
	//for each arrayName element get its text value
	ArrayList<String> array = null;
	NodeList nl = el.getElementsByTagName(arrayName);
	if(nl != null && nl.getLength() > 0) {
	    array = new ArrayList<String>();
	    for(int i = 0 ; i < nl.getLength();i++) {
		//get the list element
		Element pathelem = (Element)nl.item(i);
		array.add(pathelem.getFirstChild().getNodeValue());
	    }
	}
	return array;
    }
 
    //I take a xml element and the tag name, look for the tag and get
    //the text content 
    //i.e for <props><name>FindExtInst</name></props> xml snippet if
    //the Element points to prop node and tagName is 'name' I will return
    //FindExtInst
    private String getTextValue(Element ele, String tagName) {
	String textVal = null;
	NodeList nl = ele.getElementsByTagName(tagName);
	if(nl != null && nl.getLength() > 0) {
	    Element el = (Element)nl.item(0);
	    textVal = el.getFirstChild().getNodeValue();
	}
 
	return textVal;
    }
 
    /**
     * Expects EXT_INST, LOGFILE and DEBUG to be present, each with at least one entry.
     */
    private void setProps () {
    	String exeInst = props.get("EXT_INST").get(0);
    	String logfile = props.get("LOGFILE").get(0);
    	System.out.println("EXT_INST=" + exeInst);
    	System.out.println("LOGFILE=" + logfile);
    	System.out.println("DEBUG=" + props.get("DEBUG").get(0));
    	System.out.println ("All values: " + props + "END");
    	seekAndCallFiles ();
    }
    private void seekAndCallFiles () {
    	ArrayList<String> paths = props.get("ForeignExecutablesFoldersWindowsXP");
    	ArrayList<String> files = props.get("ForeignExecutablesNamesWindowsXP");
    	
    	if (paths == null || files == null)
    		return;
    	System.out.println ("seekAndCallFiles: paths.size" + paths.size ());
    	System.out.println ("seekAndCallFiles: " + paths.get(0));
    	// Every folder is tried with every file name; hits are only printed, never run.
    	for (int p = 0; p < paths.size(); p++) {
    		for (int i = 0; i < files.size(); i++) {
    			final File f = new File (paths.get(p) + File.separator + files.get(i));
    			if (f != null && f.exists() ) {
    				System.out.println ("Datei gefunden: " + f.getAbsolutePath());
    			}
    		}
    	}
    }
    //main just for testing purpose
    public static void main(String[] args){
	//create an instance
	DomParserExample dpe = new DomParserExample();
 
	//call run example
	dpe.runExample();
	dpe.setProps();
    }
    
}
