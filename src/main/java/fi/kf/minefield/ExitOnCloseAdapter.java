package fi.kf.minefield;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Ends the program when the window is closed.
 */
public class ExitOnCloseAdapter extends WindowAdapter
{
    public void windowClosing(WindowEvent e)
    {
        System.exit(0);
    }
} // end of class ExitOnCloseAdapter
