/*
 * Holds a named group of Session items as plain data with no behavior.
 */
package unnamed;

public final class ItemGroup {
    
    public String groupName;
    public Session[] items;
    
}
