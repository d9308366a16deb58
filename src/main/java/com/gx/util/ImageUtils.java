package com.gx.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

public class ImageUtils 
{
/**
 * Utility to load an image via a MediaTracker
 * @param url url of image to load
 * @return the loaded Image, or null if the url is null or loading failed
 */
    public static Image loadImageFromURL(URL url) 
    {
        return loadImageFromURL(url, new ImageComponent());
    }

/**
 * Utility to load an image via a MediaTracker
 * @param url url of image to load
 * @param screenDisplay used to init MediaTracker
 * @return the loaded Image, or null if the url is null or loading failed
 */
    public static Image loadImageFromURL(URL url, Component screenDisplay) 
    {
        if ( url == null) 
        {
            System.err.println("ImageUtils.loadImageFromURL: " +
                    "sourceImage is null");
            return null;
        }
    
        Image          im = null;
        Image          source = null;
        MediaTracker    tracker;

        // Toolkit may return a cached image for this URL, already loaded.
        source = Toolkit.getDefaultToolkit().getImage(url);
        tracker = new MediaTracker(screenDisplay);

        try 
        {
            tracker.addImage(source, 0);
            // The check starts no loading; it only skips the wait when loading already ended.
            if (tracker.checkID(0) == false)
            {
                // Starts loading and blocks until it ends, with or without error.
                tracker.waitForID(0);
                if (tracker.isErrorID(0) == true) 
                {
                    System.err.println("ImageUtils.loadImageFromURL: " +
                            "Error while loading image");
                    im = null;
                }
                else
                {
                    im = source;
                }
            } 
            else 
            {
                im = source;
            }
        } 
        catch (InterruptedException e) 
        {
            // An interrupted wait still returns the image, possibly partly loaded.
            im = source;
        } 
        finally 
        {
            // Runs on every path, so the tracker drops the image.
            tracker.removeImage(source, 0);
        }
        return im;        
    }
}
