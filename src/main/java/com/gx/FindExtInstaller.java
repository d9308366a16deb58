/*
 * Runs as an installer custom action that works out the operating system from installer variables
 * and loads a property map from an OEM-specific XML file through PropFileParser. For the detected
 * system it reads a pair of keys, one listing folders and one listing file names, and starts every
 * folder/file combination that exists on disk as an external process. The installer proxy is kept
 * in a static field by install, so the static helpers can substitute installer variables.
 * setProperties must run before any log file is opened, because it sets DEBUG and LOGFILE. log
 * writes nothing until openLogfile or openLinLogfile has set the shared writer. Uninstall does
 * nothing.
 */
package com.gx;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/*
 * Zerog provides the api implementation of CustomCodeAction 
 */

public class FindExtInstaller extends CustomCodeAction {

	/**
	 * NIL means no system has been identified yet, and runCustomCode returns at once on it.
	 */
	public enum  Oss {NIL, WINDOWS_XP, WINDOWS_VISTA, WIN7, LINUX, MACOS}
	/**
	 * Holds the log path. It is set only by setProperties, from the first LOGFILE value after
	 * installer-variable expansion, and it stays null when that value is absent or empty.
	 */
	private static String LOGFILE = null;
	private static boolean DEBUG = false;
	/**
	 * This is the shared log writer used by log and closeLogFile. While it is null, every log call
	 * is silently skipped.
	 */
	private static BufferedWriter bos = null;
	private static boolean success = false;
	
	/**
	 * Set at the start of install so that static methods such as openLinLogfile and parseLOGFILE
	 * can call substitute.
	 */
	private static InstallerProxy ip = null;
	private PropFileParser pfp = null;
	private Oss os = Oss.NIL;	

	public FindExtInstaller() {
		super();
	}
	@Override
	public String getInstallStatusMessage() {
		return "checking and Installing external Installer";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "uninstalling external Programmes, if necessary";
	}
	
	@Override
	public void install(InstallerProxy ip) {
		FindExtInstaller.ip = ip;
		System.out.println("== Hier ist das CallExtInst - Java Plugin von Examplesoft ==");

		// OEM chooses which property file is read, for example OEM "ABC" gives
		// "FindExtInstProps_ABC.xml".
		String OEM = FindExtInstaller.ip.substitute("$OEM$");		//OEM auslesen
		String osname = FindExtInstaller.ip.substitute("$prop.os.name$");
		String osversion = FindExtInstaller.ip.substitute("$prop.os.version$");
		System.out.println("checking OS version");
		// Any Windows name is matched. Version "6.1" maps to WIN7 and "6.0" to VISTA, and every
		// other Windows version, such as "5.1" or "10.0", is treated as WINDOWS_XP.
		if (osname.matches(".*Windows.*") || osname.contains("Window")) {
			System.out.println("OS version:[" + osversion + "]");
			// bos is not open yet here, so this log call writes nothing.
			log ("osver[" + osversion + "]");
			if (osversion.compareToIgnoreCase("6.1") == 0) {//Win 7
				os = Oss.WIN7;
			} else if (osversion.compareToIgnoreCase("6.0") == 0) {
				os = Oss.WINDOWS_VISTA;
			} else {
				os = Oss.WINDOWS_XP;
			}
		} else if (osname.matches(".*Linux.*")) {
			os = Oss.LINUX;
		} else {
			// Any other system, for example macOS, ends the action before any properties are
			// loaded.
			System.out.println("unknown OS: ["+ osname + ']');
			System.err.println("unknown OS aborting.");
			return;
		}
		
		System.out.println ("identified OS as:" + os);
		pfp = new PropFileParser("FindExtInstProps_" + OEM + ".xml", ip, this);
		if (pfp == null) {
			return;
		}
		System.out.println("created PropFileParser object:" + pfp);
		// A null result means the parser put nothing into the map, and the action stops without
		// running anything.
		HashMap<String, ArrayList<String>> props = setProperties (pfp);
		if (DEBUG) System.err.println ("install: got props="+props);
		if (props == null) {
			return;
		}
		
		// A log file is opened only in debug mode. XP and Vista use LOGFILE, Linux uses
		// java-plugin.log in the install directory, and WIN7 opens none, so its log calls write
		// nothing.
		if (DEBUG) {
			if (os == Oss.WINDOWS_XP) {
				if (openLogfile() == false) {
					System.out.println("install: could not open logfile");
				}
			} else if (os == Oss.WINDOWS_VISTA) {
				if (openLogfile() == false) {
					System.out.println("install: could not open logfile");
				}
			} else if (os == Oss.LINUX) {
				if (openLinLogfile() == false) {
					System.err.println("install: could not open LinLogfile");
				}
			} else {
				System.out.println("install: am now keeping logfile open, for entire processing time.");
			}

			System.out.println ("install: props.size=" + props.size());
			System.out.println ("\ninstall: OEM=" + FindExtInstaller.ip.substitute("$OEM$"));
		}
		runCustomCode(props);
		if (DEBUG) closeLogFile ();
		return;	
	}
	
	@Override
	public void uninstall(UninstallerProxy proxy) throws InstallException {
	}
	// exposed getters, setters
	public boolean getDebug () {
		return DEBUG;
	}
	public Oss getOS () {
		return os;
	}
	
	/**
	 * The detected system selects a key pair named
	 * ForeignExecutablesFolders/ForeignExecutablesNames plus a suffix (WindowsXP, WindowsVISTA,
	 * Windows7 or Linux). The outcome is stored in the static success field.
	 */
	@SuppressWarnings("unchecked")
	private void runCustomCode (HashMap<String,ArrayList<String>> props) {
		if (DEBUG) log ("version: 234.67.5");
		if (DEBUG) log ("first OS check: " + os);
		if (DEBUG) System.out.println("first OS check: " + os);
			
		if (os == Oss.NIL) return;

		if (os == Oss.WINDOWS_XP) {
			if (DEBUG) System.out.println ("install: install props=" + props.toString()+ "End");
			success = findAndCallFiles (props, "ForeignExecutablesFoldersWindowsXP", "ForeignExecutablesNamesWindowsXP");
			if (success == false) {
				if (DEBUG) {
					log ("runCustomCode: could not find/call any XP file.");
					log ("finishing");
				}
				return;
			}
		} else if (os == Oss.WINDOWS_VISTA) {
			if (DEBUG) System.out.println ("install: install props=" + props.toString()+ "End");
			success = findAndCallFiles (props, "ForeignExecutablesFoldersWindowsVISTA", "ForeignExecutablesNamesWindowsVISTA" );
			if (success == false) {
				if (DEBUG) {
					log ("runCustomCode: could not find/call any Vista file.");
					log ("finishing");
				}
				return;
			}
		} else if (os == Oss.WIN7) {
			if (DEBUG) System.out.println ("install: install props=" + props.toString()+ "End");
			success = findAndCallFiles (props, "ForeignExecutablesFoldersWindows7", "ForeignExecutablesNamesWindows7");
			if (success == false) {
				if (DEBUG) {
					log ("runCustomCode: could not find/call any WIN7 file.");
					log ("finishing");
				}
				return;
			}
		} else if (os == Oss.LINUX) {
			if (DEBUG) log ("recognized OS as Linux, starting search");
			success = findAndCallFiles (props, "ForeignExecutablesFoldersLinux", "ForeignExecutablesNamesLinux");
			if (success == false) {
				if (DEBUG) {
					log ("could not find/call any file.");
					log ("finishing");
				}
				return;
			}			
		}
	}

	/**
	 * Tries every path with every file name and returns true if at least one callFile succeeds. It
	 * returns false when either key is missing or no file was started.
	 */
	private boolean findAndCallFiles (HashMap<String,ArrayList<String>> props, String key1, String key2) {
		
		if (DEBUG) {
			System.out.println ("findAndCallFiles: props.size=" + props.size());
			System.out.println ("seeking paths " + key1 + " and files " + key2);
			log("findAndCallFiles: paths " + key1 + " and files " + key2);
		}
		ArrayList<String> paths = props.get(key1);
		ArrayList<String> files = props.get(key2);
		boolean bRet = false;
		String param = null;
		File f;
		String tmppath = null;
		String tmpfile = null;
		int p = -1;
		if (paths == null || files == null) return false;
		if (DEBUG) {
			System.out.println ("findAndCallFiles PATHS.size=" + paths.size());
			if (paths.size() > 0) System.out.println("\nfindAndCallFiles: path[0]="+paths.get(0)+"EOL");
		}
		for (p = 0; p < paths.size(); p++) {
			tmppath = paths.get(p);
			if (DEBUG) System.out.println ("tmppath unparsed " + tmppath + " EOL");
			// Empty or null folder entries are skipped rather than resolved against the current
			// directory.
			if (tmppath == null || tmppath.equals("")) {
				continue;
			}
			// A whole entry wrapped in $, such as "$USER_INSTALL_DIR$", is replaced by the
			// installer's value. A null result or one still starting with $ is skipped.
			if (tmppath.startsWith("$") && tmppath.endsWith("$")) {
				//installer variable ersetzen
				tmppath = ip.substitute(tmppath);
				if (tmppath == null) {
					continue;
				}
				if (DEBUG) System.out.println ("tmppath   parsed " + tmppath + " EOL");
				if (tmppath.startsWith("$")) continue;
			}
			for (int i = 0; i < files.size(); i++) {
				
				// A file entry may carry arguments after "param:". For example, "setup.exeparam:/S
				// /q" gives the file "setup.exe" and the parameters "/S /q".
				tmpfile = files.get(i);
				param = null;				
				int idx = 0;
				//wenn Parameter vorhanden
				if ((idx = tmpfile.indexOf("param:")) != -1) {
					//parameterstring merken
					param = tmpfile.substring(idx + 6);
					//Filename überschreiben
					tmpfile = tmpfile.substring(0, idx);
				}
				// An empty string keeps param.split in callFile from receiving null.
				if (param == null)
					param = ""; 		//because of callFile (f, param) call below
				
				if (DEBUG) {
					log ("trying to open File:" + tmppath + File.separator + tmpfile + "with param:" + param);
					System.out.println ("trying to open File:" + tmppath + File.separator + tmpfile + "with param:" + param);
				}
				f = new File (tmppath + File.separator + tmpfile);
				if (DEBUG) log("seeking " + f.getAbsolutePath());
				if (f != null && f.exists() ) {
					if (DEBUG) {
						System.out.println ("Datei gefunden: " + f.getAbsolutePath());
						log ("found " + f.getAbsolutePath());
					}
					// The OR keeps trying the remaining files after one succeeds, so every
					// existing match is started.
					bRet |= callFile (f, param);
				}
			}
		}
		return bRet;
	}
	/**
	 * On Windows the parameter string is split on single whitespace characters, and the file path
	 * is placed first. For example, "/S /q" becomes [path, "/S", "/q"], and an empty param becomes
	 * [path, ""]. The process is started without waiting. On Linux only the path is executed,
	 * param is ignored, and the call blocks until the process ends. Any exception returns false;
	 * otherwise, including on an unhandled system, the result is true.
	 */
	private boolean callFile (File f, String param) {
		
		if (os == Oss.WINDOWS_XP || os == Oss.WINDOWS_VISTA || os == Oss.WIN7) {
			String parts[] = param.split("\\s");
			//neues Array um Dateiname + Parameter zu übergeben
			//erstes Element = path + filename
			//Rest paramfields
			String exearray[] = new String[parts.length+1];
			exearray[0] = f.toString();
			for (int i = 1; i < exearray.length; i++) {
				exearray[i] = parts[i-1];
			}
			try {
				if (param != null) {
					Runtime.getRuntime().exec (exearray);
				} else {
					Runtime.getRuntime().exec (f.toString());
				}
			} catch (Exception e) {
				if (DEBUG) {
					e.printStackTrace ();
					log ("callFile: could not call file: " + f);
					log ("file with params:" + Arrays.toString(exearray));
				}
				return false;
			}
		} else if (os == Oss.LINUX) {
			// The escaped path is used only in log messages; the process itself receives the
			// unescaped path.
			String newpath = f.toString().replace(" ", "\\ ");
			if (DEBUG) log ("callFile: linux: newpath=" + newpath);
			try {
				//pass the path as a single argument so spaces stay part of it
				Process p = Runtime.getRuntime().exec (new String[] {f.toString()});
				p.waitFor();
			} catch (Exception ex) {
				if (DEBUG) {
					ex.printStackTrace();
					log ("callFile: could not call file: " + newpath);
					System.err.println("callFile: could not call file: " + newpath);
				}
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Builds java-plugin.log under the installer's USER_INSTALL_DIR, creates it if it is missing,
	 * and opens it for appending into bos. It returns false if creation, the writability check or
	 * opening fails.
	 */
	private static boolean openLinLogfile () {
		
		File logfile = new File(ip.substitute("$USER_INSTALL_DIR$") + File.separator + "java-plugin.log");
		
		if (DEBUG) {
			System.err.println("openLinLogf: logfile=" + logfile);
			log("openLinLogf: logfile=" + logfile);
		}
		if (logfile == null) {
			return false;
		}
		if (logfile.exists() == false) {
			try {
				logfile.createNewFile ();
			} catch (IOException e) {
				System.err.println("openLinLogf: ERR: logfile.create=" + logfile);
				log("openLinLogf: ERR: logfile.create=" + logfile);
				return false;
			}
		}
		FileWriter fw = null;
		if (logfile.canWrite() == true) {
			try {
				fw = new java.io.FileWriter (logfile, true);
			} catch (Exception ex) {
				return false;
			}
			if (fw != null) {
				FindExtInstaller.bos = new BufferedWriter (fw);
				return true;
			}
		} else {
			if (DEBUG) {
				System.err.println("openLinLogf: cannot write to logfile=" + logfile);
				log("openLinLogf: cannot write to logfile=" + logfile);
			}
			return false;
		}
		return false;
	}
	
	/* all following log calls will use the textfile indicated by LOGFILE */
	private static boolean openLogfile () {
		// Opens the file named by LOGFILE in append mode, creating it first if needed. If the file
		// is not writable, any previously opened writer is closed and false is returned.
		FileWriter fw = null;
		
		
		if (LOGFILE != null) {
			File f = new File (LOGFILE);
			if (f.exists() == false) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				
			}
	
			if (f.canWrite () == true) {
				try {
					fw = new java.io.FileWriter ( f, true );
					FindExtInstaller.bos = new BufferedWriter (fw);
					if (DEBUG) System.out.println("Logfile " + f + " opened.");
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				try {
					if (FindExtInstaller.bos != null) {
						FindExtInstaller.bos.close ();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				return false;
			}
		} else {
			if (DEBUG) System.out.println ("openLogfile: LOGFILE ="+ LOGFILE + " failed");
			return false;
		}
		return true;
	}
	/**
	 * Returns false when no writer was ever opened.
	 */
	private static boolean closeLogFile () {
		if (FindExtInstaller.bos == null) {
			return false;
		}
		try {
			FindExtInstaller.bos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (DEBUG) System.out.println("Logfile closed.");
		return true;
	}
	/**
	 * Each entry is written as a timestamp, " : ", the message and CRLF. It is flushed at once, so
	 * the lines reach the file even if closeLogFile is never called.
	 */
	private static void log (String s) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyMMdd HH:mm:ss");
		
		try {

			if (FindExtInstaller.bos == null) {
				//logfile not opened
				if (DEBUG) System.out.println ("bos == null; aborting");
				return;
			}
			FindExtInstaller.bos.write (sdf.format (cal.getTime()) + " : "); //Timestamp
			FindExtInstaller.bos.write (s);
			FindExtInstaller.bos.write("\r\n");
			FindExtInstaller.bos.flush();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
    /**
     * sets static props of this Class with information from the Textfile
     */
    private HashMap<String, ArrayList<String>> setProperties (PropFileParser pfp) {

		// The parser fills the map passed in. An empty map yields null, which makes install stop.
		// Only the first value of LOGFILE and DEBUG is used.
		HashMap <String, ArrayList<String>> hmap = new HashMap <String, ArrayList<String>> ();
		pfp.getProps (hmap);
		
		if (hmap.isEmpty()) {
			return null;
		}
		ArrayList<String> aLOGFILE = null, aDEBUG = null;
		String tLOGFILE = null, tDEBUG = null;
		aLOGFILE = hmap.get("LOGFILE");
		if (aLOGFILE != null) {
			tLOGFILE = aLOGFILE.get(0);
		}
		aDEBUG = hmap.get("DEBUG");
		if (aDEBUG != null) {
			tDEBUG = aDEBUG.get(0);
		}
		
		
		//LOGFILE setzen
		if (tLOGFILE != null) {
			tLOGFILE = parseLOGFILE (tLOGFILE);
		}
		if (tLOGFILE != null && tLOGFILE.equals("") == false) {
			LOGFILE = tLOGFILE;
		}
		
		//DEBUG evaluieren
		if (tDEBUG != null && tDEBUG.equals("") == false) {
			// "true" in any case or "1" turns debugging on, and any other non-empty value turns it
			// off. A missing or empty DEBUG value leaves the flag as it was.
			if (tDEBUG.equalsIgnoreCase("true") || tDEBUG.compareTo("1") == 0) {
				DEBUG = true;
			} else {
				DEBUG = false;
			}
		}
		
		if (DEBUG) System.out.println("\nsetProperties: aLOGFILE=" + aLOGFILE + " tLOG=" + tLOGFILE + " LOGFILE=" + LOGFILE + "\n");
		return hmap;
	}
    /*
     * replaces a leading installer variable ($...$) with its value
     */
    private String parseLOGFILE (String tLOGFILE) {
		// A value that does not start with $ is returned unchanged.
		int idx = 0;
	
		if (tLOGFILE.startsWith("$") == false) {
			return tLOGFILE;
		}
		idx = tLOGFILE.indexOf("$", 2);				//use 2 in order to prevent startswithendswith problem
		String substr = tLOGFILE.substring(0, idx+1);
		
		substr = ip.substitute(substr);
		// Skips the closing $ and the one character after it. For example,
		// "$USER_INSTALL_DIR$/logs/x.log" has idx 17, so "$USER_INSTALL_DIR$" is substituted, and
		// the result is that value, the platform separator and "logs/x.log".
		tLOGFILE = substr + File.separator + tLOGFILE.substring(idx + 2);
		return tLOGFILE;
	}
}
