/*
 * Holds four shared Command objects, built once when the class loads, with labels looked up in
 * StringTable by index. StringTable must therefore be usable at that point.
 */
package app.core;

import app.text.StringTable;

import javax.microedition.lcdui.Command;

public final class MenuCommands
{
    
    public final static Command okCommand =
        new Command(StringTable.get(96), Command.OK, 0);
    
    public final static Command confirmCommand =
        new Command(StringTable.get(98), Command.OK, 0);

    public final static Command backCommand =
        new Command(StringTable.get(88), Command.BACK, 0);

    public final static Command exitCommand =
        new Command(StringTable.get(91), Command.EXIT, 0);
    
    
    private MenuCommands()
    {
    }

}
