package com.gx;

import com.gx.licensekey.GxLicenseKey;
import com.gx.licensekey.GxLicenseKeyOperator;
import com.gx.util.ImageComponent;
import com.gx.util.ImageUtils;
import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 *      Shows UI to prompt for a license key, validate the entered key
 *      and block progression until the key is accepted.
 */
public class gxPanelLKey extends CustomCodePanel
{

  private String		CP_Locales;
  private Label 		label1;
  private Label 		label2;
  private TextField	passwordField1; 
  private JLabel	jtext_1;
  private JLabel 		jlabel1;
  private JTextArea 		jlabel2;
  private JTextField 	jpasswordField1; 
  private String 		title;
  private String 		label_1;
  private String 		label_2;
  private String 		text;
  private String 		dialogTitle;
  private String 		dialogText;
  private String 		invalidKey;
  private String 		dialogCancelButton;
  CustomCodePanelProxy 	ccpp;
  private boolean 		isSetup = false; 
  GUIAccess 			gui;
  Frame 				f;
  private String		licenseKey;
  private String		operatingSystem   = null;
  private ImageComponent imageComponent   = null;

  /**
   *		Constructor
   */
  public gxPanelLKey()
  {
    super();  // unnecessary
  }

  /**
   *		Called at the beginning when CCP page is loaded
   */
  public boolean setupUI(CustomCodePanelProxy customCodePanel)
  {
    if (customCodePanel == null)
    {
      return false;
    }
	  
	// setupUI can run again on the same panel. Components from the earlier pass are removed so
	// they are not added twice.
	if (isSetup)
	{
		removeAll();
	}
	
	// variable setting
	// possible INSTALL_UI swing or awt
	gui = (GUIAccess) customCodePanel.getService(GUIAccess.class);
	if (gui == null) return false;
	
	f = gui.getFrame();
	if (f == null) return false;
	
	ccpp = customCodePanel;

    // A null value aborts setup. Any value other than "true" (ignoring case) takes the
    // $PASSWORD_...$ branch below.
    CP_Locales = ccpp.substitute("$CP_LOCALES_ENABLE$");
    if (CP_Locales == null)
    {
      return false;
    }
    
    operatingSystem = ccpp.substitute("$prop.os.name$");

    // if locales are on show panel_tite, title, label_1, label_2
    // and dialog window in the default language
    if (CP_Locales.equalsIgnoreCase("true"))
    {
        // get title display
        title = ccpp.getValue("gxlicenseKey.TitlePanel");
        text = ccpp.getValue("gxlicenseKey.TitlePanel");
      
        // get label text
		label_1 = ccpp.getValue("gxlicenseKey.Label");
		label_2 = ccpp.getValue("gxlicenseKey.Intro");
  			  
		// dialog window title
		dialogTitle = ccpp.getValue("gxlicenseKey.TitleMessageDlg");

		dialogText = ccpp.getValue("gxlicenseKey.ErrorMsg");
  			  
		invalidKey	= ccpp.getValue("gxlicenseKey.InvalidKey");

		// set the cancel button
		dialogCancelButton = ccpp.getValue("gxlicenseKey.DialogCancelButton");
    	  
  	    // if not set use empty strings
		if (title  == null) title = "";
        if (text  == null) text = "";
		if (label_1 == null) label_1 = "";
		if (label_2 == null) label_2 = "";
		if (dialogTitle   == null) dialogTitle = "";
		if (dialogText == null) dialogText = "";
		if (invalidKey == null) invalidKey = "";
		if (dialogCancelButton == null) dialogCancelButton = "";

		// In locale mode only an empty title gets a fallback. The other values may stay empty
		// strings.
		if (title.length() == 0)
		{
			title = "CP_Locales = true";
		}
    }
    // locales disabled: get pw label, titile and text info
    else
    {
      label_1 = ccpp.substitute("$PASSWORD_LABEL_1$");
      label_2 = ccpp.substitute("$PASSWORD_LABEL_2$");
      title = ccpp.substitute("$PASSWORD_TITLE$");
      text = ccpp.substitute("$PASSWORD_TEXT$");
      dialogTitle = ccpp.substitute("$PASSWORD_DIALOG_TITLE$");
      dialogText = ccpp.substitute("$PASSWORD_DIALOG_TEXT$");
      invalidKey = ccpp.substitute("$PASSWORD_DIALOG_TEXT2$");
      dialogCancelButton = ccpp.substitute("$PASSWORD_DIALOG_CANCEL_BUTTON$");

      // if not set assign the default values below
      if (title  == null) title = "";
      if (text  == null) text = "";
      if (label_1 == null) label_1 = "";
      if (label_2 == null) label_2 = "";
      if (dialogTitle   == null) dialogTitle	= "";
      if (dialogText == null) dialogText = "";
      if (invalidKey == null) invalidKey = "";
      if (dialogCancelButton == null) dialogCancelButton = "";
      
      // In non-locale mode every empty value is replaced by a built-in English default.
      if(text.equals(""))
      {
      	text = "Enter your license key";
      }
      
      if(title.equals(""))
      {
      	title = "Enter your license key";
      }
      
      if(label_1.equals(""))
      {
      	label_1 = "Enter license key: ";
      }
      
      if(label_2.equals(""))
      {
      	label_2 = "Usually the license key is located on the installation booklet, or on a label on the rear side of the CD sleeve.";
      }
      
      if(dialogTitle.equals(""))
      {
      	dialogTitle = "License key validation";
      }
      
      if(dialogText.equals(""))
      {
      	dialogText = "Test version - Only meant for testing purposes, key only valid for 30 days.";
      }
      
      if(invalidKey.equals(""))
      {
      	invalidKey = "License key is not valid";
      }
      
      if(dialogCancelButton.equals(""))
      {
      	dialogCancelButton = "Cancel";
      }
	
    }

    // panel layout
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    // gridbag constraints helps layout the text field
    GridBagConstraints c = new GridBagConstraints();

    // set layout
    setLayout(gridBagLayout1);

    // Pre-fills the field with the key stored by an earlier accepted check. After a refused check
    // this is "" (see checkLKey).
    licenseKey = (String)ccpp.getVariable("GXLICENSEKEY");

    // The same AWT/SWING test is repeated in getOkWindow and okToContinue, so they read and clear
    // the field that was created here.
    if  (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("AWT"))
    {
		System.out.println("PasswordConfirmation UI: " + ccpp.substitute("$INSTALLER_UI$"));
		Label p_title = new Label(text, Label.CENTER);
  			  
		// layout the title label
		c.fill = GridBagConstraints.HORIZONTAL;			// fill horizontal space
		c.weightx = 0.5; 			    			    // demands space from gridbag uniformly
		c.gridx = 0;								    // start in column 0
		c.gridy = 0;								    // start in row 0
		// The AWT title covers rows 0–4, which is why label1 and the field start at row 6 and
		// label2 at row 8.
		c.gridheight = 5;							    // span over 5 rows
		c.gridwidth = 2;							    // span over 2 cols	
		c.insets = new Insets(30,0,40,0);			    // set insets for this component
		c.anchor = GridBagConstraints.CENTER;			// center this control
		gridBagLayout1.setConstraints(p_title, c); 		// set constraints
		add(p_title); 									// add label
  			
		// add label 1
		label1 = new Label(label_1, Label.CENTER);

		// use constraints
		c.fill = GridBagConstraints.NONE;			    // do not fill
		c.gridx = 0;								    // start in column 0
		c.gridy = 6;								    // start on row 6
		c.gridheight = 1;							    // span over 1 row
		c.gridwidth = 1;							    // span over 1 col	
		c.insets = new Insets(20,5,0,10);			    // set insets for this component
  			
		gridBagLayout1.setConstraints(label1, c); 		// set constraints
		add(label1); 									// add label

		// add the license key field
		passwordField1 = new TextField(licenseKey);
		passwordField1.setColumns(20);
		// Masks the typed key with '*' in the AWT field.
		passwordField1.setEchoChar('*');	// mask with *
		passwordField1.setBackground(Color.white);

		c.gridx = 1;							        // start in column 1  
		c.gridy = 6;								    // start in row 6
		c.gridheight = 1;							    // span over 1 row
		c.gridwidth = 1;								// span over 1 col	
		c.insets = new Insets(20,10,0,5);				// set insets for this component
  			
		gridBagLayout1.setConstraints(passwordField1, c); 	// set constraints
		add(passwordField1); 									// add text field
		
        // add label 2
		label2 = new Label(label_2);
		label2.setFocusable(false);

		// use constraints
		c.gridx = 0;								    // start in column 0
		c.gridy = 8;								    // start on row 8
		c.gridheight = 1;							    // span over 1 row
		c.gridwidth = 2;							    // span over 2 cols	
		c.insets = new Insets(20,5,0,10);			    // set insets on this component
  			
		gridBagLayout1.setConstraints(label2, c); 		// set contraints
		add(label2); 									// add label
    }
    else if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("SWING"))
    {
		System.out.println("PasswordConfirmation UI : " + ccpp.substitute("$INSTALLER_UI$"));
		jtext_1 = new JLabel(text, SwingConstants.CENTER);
		jtext_1.setFont(new Font(f.getFont().getName(), Font.BOLD, f .getFont().getSize()));
		jtext_1.setForeground(f.getForeground());
  			  
		// layout the title label
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.5; 			    			    // demands space from gridbag uniformly
		c.weighty = 0; 			    				   // demands no extra vertical space
		c.gridx = 0;								    // start in column 0
		c.gridy = 0;								    // start in row 0
		c.gridheight = 1;							    // span over 1 row
		// REMAINDER ends the row after the title, so the Swing title spans every column.
		c.gridwidth = GridBagConstraints.REMAINDER ;							    // span over x until end cols	
		c.insets = new Insets(10,0,2,0);			    // set insets for this component
		c.anchor = GridBagConstraints.NORTH;
  			
		gridBagLayout1.setConstraints(jtext_1, c); 		// set constraints
		add(jtext_1); 									// add label
  			
		// add label 1
		jlabel1 = new JLabel(label_1);
		jlabel1.setFont(f.getFont());
		jlabel1.setForeground(f.getForeground());

		// use constraints
		c.weightx = 0.5;
		c.weighty = 0;			    				    // demands no extra vertical space
		// gridx is still 0 from the title, so label1 starts the row.
		c.gridy = 4;								    // start on row 4
		c.gridheight = 1;							    // span over 1 row
		c.gridwidth = 1;							    // span over 1 col	
		c.insets = new Insets(20,5,0,2);			    // set insets for this component
  			
		gridBagLayout1.setConstraints(jlabel1, c); 		// set constraints
		add(jlabel1); 									// add label

		// add the license key field next to label 1
		jpasswordField1 = new JTextField(licenseKey, 25);
		jpasswordField1.setMargin(new Insets(2,3,2,3));
		c.weightx = 0.7;
		// The field is at least 200 pixels wider than its minimum width. The same constraints
		// object is reused, so this ipadx and the WEST anchor also apply to jlabel2 and the image
		// unless reset.
		c.ipadx = 200; 	
		c.gridx = GridBagConstraints.RELATIVE;			// place after the previous component  
		c.gridheight = 1;							    // span over 1 row	
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER; 				    // span over remaining row
		c.insets = new Insets(20,10,0,5);				// set insets for this component
  			
		gridBagLayout1.setConstraints(jpasswordField1, c); 	// set constraints
		add(jpasswordField1); 									// add text field

        // add label 2
		jlabel2 = new JTextArea(label_2, 2, 2);

		// The intro text is for reading only and is skipped when tabbing.
		jlabel2.setFocusable(false);
		jlabel2.setFont(f.getFont());
		jlabel2.setForeground(f.getForeground());
		jlabel2.setBackground( 		new java.awt.Color(232, 232, 240));

		jlabel2.setLineWrap(true);
		jlabel2.setWrapStyleWord(true);
		
		// use constraints
		c.weightx = 0.0;
		c.gridx = 0;								    // start in column 0
		c.gridy = 5;								    // start on row 5
		c.gridheight = 1;							    // span over 1 row
		c.gridwidth = GridBagConstraints.REMAINDER;							    // span over remaining cols	
		c.insets = new Insets(20,5,0,10);			    // set insets on this component
  			
		gridBagLayout1.setConstraints(jlabel2, c); 		// set contraints
		add(jlabel2); 									// add text area
		
		System.out.println("layout: " + gridBagLayout1.toString());
    }
    else
    {
		System.err.println("PasswordConfirmation: Invalid INSTALL_UI setting");
		return false;
    }

    // Set only after one of the two UI branches has built the panel. Early returns leave it
    // unchanged.
    isSetup = true;
    
 // generate the graphics from the class itself via a Custom Code File
    if (imageComponent == null) {
      // Created once and reused when setupUI runs again.
      imageComponent = new ImageComponent();
    }

    // The image path comes from $LICENSEKEYIMG$ and is resolved as an installer resource. If
    // loading fails the panel is shown without an image.
    URL iURL=ccpp.getResource(ccpp.substitute("$LICENSEKEYIMG$"));
    Image iTmp= ImageUtils.loadImageFromURL(iURL, imageComponent);
    
    if (iTmp == null) {
      // this is where you might want to cache a default image to replace this one
      System.err.println("DisplayImage: " + iURL + " could not be loaded.");
    }
    else {
      imageComponent.setImage(iTmp);
    }

    // set the constraints
    c.weightx = 0.0;
    // In the Swing layout the image sits in rows 1–3, between the title (row 0) and the key row
    // (row 4).
    c.gridx = 0;
    c.gridy = 1;
    c.gridheight = 3;
    c.gridwidth = 5;
    c.insets = new Insets(5,5,5,5);

    // position and fill  
    c.fill = GridBagConstraints.BOTH;
  
    // add the image
    if (iTmp != null) {
      // The image is added only if it loaded.
      gridBagLayout1.setConstraints(imageComponent, c);
      add(imageComponent);
    }
    
    return true;
  }  // setupUI

  /**
   *      Shows a modal dialog with the given message and clears the
   *      license key field afterwards.
   */
  public boolean getOkWindow(String message)
  {
    ZGStandardDialog	pwDialog;
    
    pwDialog = new ZGStandardDialog(f, message, "");

    // set window title
    pwDialog.setTitle(dialogTitle);

    // set the button label
    pwDialog.setDefaultButtonLabel("OK");
    pwDialog.setCancelButtonLabel("Cancel");
    pwDialog.setModal(true);
    pwDialog.show();

    // Button 1 disposes the dialog. The field below is cleared whichever button was pressed.
    if(pwDialog.getLastButtonPressed() == 1)
    {
      pwDialog.dispose();
    }

    // clear text field
    if  (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("AWT"))
    {
    // Clearing makes the next attempt start from an empty field.
    passwordField1.setText("");
    }
    else if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("SWING"))
    {
      jpasswordField1.setText("");
    }
    else
    {
      System.err.println("PasswordConfirmation: Invalid INSTALL_UI setting");
    }


    return true;
  }
  
  /**
   * 	Used to check if the license key is valid
   */
  public String checkLKey(String key)
  {
	    // Clears the stored key before checking, so a rejected key leaves GXLICENSEKEY empty. Only
	    // the "true" and "eval" branches store a key, and they store the one returned by
	    // gxLKey.getKey().
	    ccpp.setVariable("GXLICENSEKEY","");	// initialization
        String	operatingSystem   = ccpp.substitute("$prop.os.name$");
	    String	gxInstProg		  = ccpp.substitute("$GXINSTPROG$");
	    String	oem		          = ccpp.substitute("$OEM$");
	    
      GxLicenseKey gxLKey = GxLicenseKeyOperator.generate(key);

      // For OEM "23" only, the key's own OEM id must also match, compared without case. Every
      // other OEM value goes straight to isValid.
      if(oem.equals("23"))
      {
      	if(!oem.equalsIgnoreCase(gxLKey.getOemIdAsString()))
      	{
      		System.err.println("Wrong OEM, refusing key");
      		return "false";
      	}
      }
	  
	  // Full validity is checked before the test period, so a key that passes both is reported as
	  // "true", not "eval".
	  if (gxLKey.isValid(operatingSystem,gxInstProg,oem))
	  {
		ccpp.setVariable("GXLICENSEKEY",gxLKey.getKey());
		return "true";
	  }
	  else if (gxLKey.testperiodAvailable(operatingSystem))
	  {
	 System.out.println("panelLKey: checkLKey: testPeriod is available 1");
	
		ccpp.setVariable("GXLICENSEKEY",gxLKey.getKey());
		System.out.println("panelLKey: checkLKey: testPeriod is available 2");
		return "eval";  
	  }
	  else
	  {
		return "false";
	  }
  }

  /**
   *      Determine if the license key is accepted
   */
  public boolean okToContinue()
  {
    // get license key entered on this panel
    String key = "";
    
    // With any other INSTALLER_UI value the key stays "" and is still passed to checkLKey.
    if  (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("AWT"))
        key = passwordField1.getText();
    else if (ccpp.substitute("$INSTALLER_UI$").equalsIgnoreCase("SWING"))
        key = jpasswordField1.getText();
    else
    	System.err.println("PasswordConfirmation: Invalid INSTALL_UI setting");

    String keytest = checkLKey(key); 
    
    System.out.println("gxPanelLKey:okToContinue: keytest[" + keytest + "]");
	
    if (keytest.equals("true"))
    {
      return true;
    }
	else if(keytest.equals("eval"))
	{
		System.out.println("gxPanelLKey:okToContinue: recognized eval!");
		// An eval key shows dialogText and then proceeds. getOkWindow always returns true here.
		return getOkWindow(dialogText);
	}
	else
	{
    	// A refused key shows invalidKey and keeps the user on the panel. The field is cleared by
    	// getOkWindow.
    	getOkWindow(invalidKey);
    	return false;
	}
      
  }
  
  /**
   * 	Returns current panel title
   */
  public String getTitle()
  {
	// Holds the value from the last setupUI and is null before it runs.
	return title;   
  }
  

  
}  // class
