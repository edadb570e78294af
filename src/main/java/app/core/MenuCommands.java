package app.core;

import app.resources.StringTable;

import javax.microedition.lcdui.Command;

/**
 * Shared softkey commands built once at class load; all use priority 0, so the screen's layout
 * decides their order.
 */
public final class MenuCommands
{
    
    public final static Command okCommand =
        new Command(StringTable.getString(96), Command.OK, 0);
    
    public final static Command confirmCommand =
        new Command(StringTable.getString(98), Command.OK, 0);

    public final static Command backCommand =
        new Command(StringTable.getString(88), Command.BACK, 0);

    public final static Command exitCommand =
        new Command(StringTable.getString(91), Command.EXIT, 0);
    
    
    private MenuCommands()
    {
    }

}
