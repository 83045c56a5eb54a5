// Stand-in for the game server's API (stubs/): the kinds of value a data container keeps.
package org.bukkit.persistence;

public record PersistentDataType<P, C>(Class<C> complex) {
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>(String.class);
    public static final PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>(Integer.class);
}
