/*
 * Loads a native library when the class is first used and exposes its device calls, which pass
 * byte arrays for images and templates. The native side calls back into the static CallBack method
 * with one of the MSG_ ids to open the USB device matching VID and PID through HostUsb, close it,
 * or move bulk data. The USB helper, handle and activity live in static fields shared by every
 * instance, so the constructor must run before a device is opened.
 */
package com.ZALBEZA;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class LAPI {
	
	public static final int HEIGHT = 360;
	public static final int WIDTH = 256;	
	
	/**
	 * One element per pixel of a WIDTH by HEIGHT image: 256 * 360 = 92160.
	 */
	public static final int IMAGE_SIZE = (WIDTH*HEIGHT);
	
	public static final int TRUE       = 	1;
	public static final int FALSE      =	0;
	
	public static final int VID       =   0x0483; 
	public static final int PID       =   0x5760;   

	public static final int DEF_QUALITY_SCORE           = 30;
	public static final int DEF_MATCH_SCORE             = 45;
	
	public static final int FPINFO_STD_MAX_SIZE = 1024;	
	
	static final File PWFILE = new File("/sys/class/power_supply/usb/device/CONTROL_GPIO114");
 	
    private static HostUsb	m_usbHost = null;
    private static  int 	m_hUSB    = 0;    
    private static Activity m_content = null;
    
    static final String TAG = "LAPI";
    
    static {
        // A load failure is only logged, so the class still loads, but each native method then
        // throws UnsatisfiedLinkError when called.
        try {
        	System.loadLibrary("biofp_e_lapi");
        } catch (UnsatisfiedLinkError e) {        	
            Log.e("LAPI", "biofp_e_lapi", e);
        }
    }  
    
    // Invoked from the native library to open, close and transfer data over USB
    @SuppressWarnings("unused")
	private static int CallBack( int id, int arg0, int arg1, Object array ) {

        // Returns the device handle on a successful open, 0 on any failure or unknown id, and 1
        // after close or a bulk transfer.
        switch(id) {    
            case MSG_OPEN_DEVICE:   
            	m_usbHost = new HostUsb();
            	// Authorization uses the activity stored by the constructor, so an instance must
            	// exist before an open is requested.
            	if ( m_usbHost.AuthorizeDevice( m_content, VID, PID ) == false ) {
            		m_usbHost = null;        		
            		return 0;
            	}            		
            	m_usbHost.WaitForInterfaces();
            	
                m_hUSB = m_usbHost.OpenDeviceInterfaces();
                // A zero or negative handle counts as failure, and the helper is dropped so that a
                // later open starts over.
                if ( m_hUSB <= 0 ) {
            		m_usbHost = null;
                	return 0;
                }                
                return m_hUSB;
                
            case MSG_CLOSE_DEVICE:  
            	if ( m_usbHost != null ) {
            		m_usbHost.CloseDeviceInterface();
            		m_hUSB = -1;
            		m_usbHost = null;
            	}
        		return 1;
                
            case MSG_BULK_TRANS_IN:
        		// Both bulk cases use m_usbHost directly, so they require an earlier successful
        		// open.
        		m_usbHost.USBBulkReceive( (byte[])array, arg0, arg1 );
        		break;

            case MSG_BULK_TRANS_OUT:            	
        		m_usbHost.USBBulkSend( (byte[])array, arg0, arg1 );
        		break;

            default:
                return 0;
        }

        return 1;
    }
    
	/**
	 * Stores into a static field, so the most recently constructed instance's activity is the one
	 * every callback uses.
	 */
	public LAPI( Activity parent ) {		
		m_content = parent;
	}
	
	protected void POWER_ON() {
		try {
			// Reads one character from the control file, ignoring any error, then waits two
			// seconds before returning.
			FileReader fr = new FileReader( PWFILE );				
			fr.read();
			fr.close();		
		} catch(Exception ex) { }
		 
		try { Thread.sleep(2000);  } catch(InterruptedException e) { }		
	}

	protected void POWER_OFF() {
		try {
			// Writes "1" to the same control file, ignoring any error, then waits half a second.
			FileWriter fw = new FileWriter( PWFILE );				
			fw.write("1");
			fw.close();		
		} catch(Exception ex) { }
		 
		try { Thread.sleep(500);  } catch(InterruptedException e) { }		
	}
		
	public  int OpenDeviceEx() {
		return OpenDevice();  
	}	
	
	private native int OpenDevice(); 

	public  int CloseDeviceEx(int hDevice) {
		return CloseDevice(hDevice);
	}
	
	private native int CloseDevice(int hDevice);
	public  native int Calibration(int hDevice);
	public  native int IsPressFinger(int hDevice, byte[] image);
	public  native int GetImage(int hDevice, byte[] image);	
	public  native int GetImageQuality(int hDevice, byte[] image);	
	public  native int CreateTemplate(int hDevice, byte[] image, byte[] temp);	
	public  native int CompareTemplates(int hDevice, byte[] temp, byte[] temp2);	
	public  native String GetVersion();
	
	/**
	 * CallBack compares its id argument against these four values.
	 */
	public static final int MSG_OPEN_DEVICE = 0x10;
	public static final int MSG_CLOSE_DEVICE  = 0x11;
	public static final int MSG_BULK_TRANS_IN = 0x12;
	public static final int MSG_BULK_TRANS_OUT  = 0x13;
}
