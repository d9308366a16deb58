package com.gx.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Component that paints an image and asks for the image's size.
 */
public class ImageComponent extends Component 
{
    private Image image = null;

    public void setImage(Image image) 
    {
        this.image = image;
        // Invalidating makes the container's layout ask getPreferredSize again, so the component
        // resizes to the new image, and repaint redraws it.
        invalidate();
        repaint();
    }

    public Dimension getPreferredSize() 
    {
        if (image == null) 
        {
            return new Dimension(0, 0);
        }
        // Until AWT knows the image's dimensions it returns -1 for them, and passing this as
        // observer lets loading updates reach the component.
        return new Dimension(image.getWidth(this), image.getHeight(this));
    }

    public void paint(Graphics g) 
    {
        if (image != null) 
        {
            // Draws at the top-left corner without scaling.
            g.drawImage(image, 0, 0, this);
        }
    }
}
