/*
 * Reads an XML property file and turns its prop elements into a map from each name to a list of
 * strings. The constructor does all the work: it picks the source by operating system (an entry
 * inside an installer archive, or a file under the install directory), parses it with external
 * entities and DTDs disabled, then walks the DOM. Callers then copy the result out with getProps.
 * Each prop needs a type and a name; FolderList and FileList collect their folder or file
 * children, and any other type stores its single value.
 */
package com.gx;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.io.FileInputStream;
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

public class PropFileParser {
	private Document dom =null;
	private  Map<String,ArrayList<String>> props=null;
	private String xmlPath =null;
	private InstallerProxy ip =null;
	private FindExtInstaller.Oss os= FindExtInstaller.Oss.NIL;

	/**
	 * If the file can't be found or parsed, dom stays null and the map stays empty, so getProps
	 * copies nothing.
	 */
	public PropFileParser(String xmlPath, InstallerProxy ip, FindExtInstaller fei)
	{
		this.xmlPath =xmlPath;
		this.os = fei.getOS();
		this.ip  =ip;
		props = new HashMap<String,ArrayList<String>> ();
		dom =parseXmlFile(dom,os);
		if (dom !=null) {
			parseDocument();
		}
	}
	
	/**
	 * Merges into the caller's map, so keys present in both are overwritten with this parser's
	 * lists; a null argument is ignored.
	 */
	public void getProps(HashMap<String,ArrayList<String>> props_p)
	{
		if (this.props !=null && props_p !=null) {
			props_p.putAll(this.props);
		}
	}
	
	private Document parseXmlFile(Document dom_p, FindExtInstaller.Oss os)
	{
	
		//get the factory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		
		try {
			// do not resolve external entities or DTDs
			try {
				// A parser that does not support one of these features throws; the exception is
				// printed and parsing goes on with the remaining settings.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException pce) {
				pce.printStackTrace();
			}
			dbf.setExpandEntityReferences(false);

			//Using factory get an instance of document builder
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream is =null;


			JarFile jf  =null;
			// On the listed Windows versions the archive path is relative to the working
			// directory; an IOException here reaches the outer catch, so the method returns a null
			// document.
			if (os == FindExtInstaller.Oss.WINDOWS_XP || os == FindExtInstaller.Oss.WINDOWS_VISTA || os == FindExtInstaller.Oss.WIN7)
			{
					jf= new JarFile("../InstallerData/"+ "Execute.zip");
					
				
				
			} else if (os == FindExtInstaller.Oss.LINUX) {
				// On Linux a missing or unreadable archive leaves jf null, which sends control to
				// the install-directory branch below.
				try
				{
					String name = "InstallerData"+ File.separator +  "installer.zip";
					jf = new JarFile(name);
				} catch (IOException ioe) {
					// no readable archive, fall back to the install directory
				}
			}

			ZipEntry ze = null;
			if (jf !=null) {
				if (xmlPath!=null) {
					// When xmlPath is null, the default entry name FindExtInstProps.xml is used
					// instead.
					ze = new ZipEntry(xmlPath);
				}
				if (ze==null) {
					ze = new ZipEntry ("FindExtInstProps.xml");
					if (ze==null) {
						return null;
					}
				}
				is = jf.getInputStream(ze);
			
			} else {
				File fi = null;
				// Tries xmlPath under $USER_INSTALL_DIR$ first, then the default file name; if
				// neither exists, no document is returned.
				fi = new File(ip.substitute("$USER_INSTALL_DIR$") + File.separator + xmlPath);
				if (!fi.exists()) {
					fi = new File(ip.substitute("$USER_INSTALL_DIR$") + File.separator + "FindExtInstProps.xml");
				}
				if (!fi.exists()) {
					return null;
				}
				is = new FileInputStream(fi);
	
			}
			
			if (is == null) {
				 //select generic
				 ze = new ZipEntry("FindExtInstProps.xml");
				 if (ze ==null) {
					 return null;
				 }
				 is= jf.getInputStream(ze);
			}
			
			if (is == null) {
				return null;
			}
			//parse using builder to get DOM representation of the XML file
			dom_p = db.parse(is);
			
	
		}catch(ParserConfigurationException pce) {
			pce.printStackTrace();
		}catch(SAXParseException spe) {
			spe.printStackTrace();
	
		}catch(SAXException se) {
			se.printStackTrace();
		}catch(IOException ioe) {
			ioe.printStackTrace();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		// Any exception is printed and dom_p is returned as passed in, which is null when called
		// from the constructor.
		return dom_p;
	}

	
	private void parseDocument()
	{
		//get the root elememt
		Element docElement = dom.getDocumentElement();
		
		//get a nodelist of elements
		NodeList nl = null;
		// getElementsByTagName searches all descendants, so prop elements nested at any depth are
		// collected.
		nl = docElement.getElementsByTagName("prop");
		if(nl != null && nl.getLength() > 0) {
			for(int i = 0 ; i < nl.getLength();i++) {
				Element el = (Element)nl.item(i);
				String name;

				//get the propertyType
				String type;
				type = getTextValue(el, "type");

				if (type==null) {
					continue;
				}

				//get the name
				name=getTextValue(el,"name");				
				if (name ==null) {
					continue;
				}
				// Example: a FileList prop named libs with a file element a.jar and param x maps
				// libs to ["a.jarparam:x"]. A later prop with the same name replaces the earlier
				// one.
				if (type.equalsIgnoreCase("FolderList")) {
					ArrayList<String> al = parseList(el, "folder");
					props.put(name, al);
				} else if (type.equalsIgnoreCase("FileList")) {
					ArrayList<String> al = parseList(el, "file");
					props.put(name, al);				
				} else {
					// A missing or empty value skips the prop entirely.
					String value = getTextValue(el,"value");
					if (value!=null) {
						ArrayList<String> al = new ArrayList<String>();
						al.add(value);
						props.put(name, al);
					}
				}
			}
		}
	}

	private ArrayList<String> parseList(Element ele, String tag) {
		NodeList nl =ele.getElementsByTagName(tag);
		String param;
		if (nl!=null && nl.getLength() > 0) {
			ArrayList<String> al= new ArrayList<String>();
			for (int i =0; i< nl.getLength(); i++) {
				Element el = (Element)nl.item(i);
				// Takes the first child's node value, which is the text for an element holding
				// only text.
				String folderValue= el.getFirstChild().getNodeValue();
                if (tag.equals("file")) {
                	param = el.getAttribute("param");
                	// getAttribute returns an empty string when the attribute is absent, so no
                	// suffix is added.
                	if (!param.equalsIgnoreCase("")) {
                		folderValue+="param:"+param;
                	}
                }
				al.add(folderValue);
			}
			return al;
		}
		// A list with no matching children yields null, and that null is stored as the prop's
		// value.
		return null;
	}
	
	private String getTextValue(Element ele, String tagname) {
		if (ele==null || tagname==null) {
			System.out.println("propFileParser: getTextValue: ele=" + ele + " tagName=" + tagname);
			return null;
		}
		String textVal = null;
		NodeList nl = null;
		nl = ele.getElementsByTagName(tagname);
		if(nl != null && nl.getLength() > 0) {
			Element el = (Element)nl.item(0);
			// An empty element returns null, which makes parseDocument skip that prop.
			if (!el.hasChildNodes()) {
				System.out.println("propFileParser: getTextValue: returning null for " + tagname);
				return null;
			}
			textVal = el.getFirstChild().getNodeValue();
		}
		return textVal;
	}
}
