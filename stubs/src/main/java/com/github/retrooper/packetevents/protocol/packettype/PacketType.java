// Stand-in for PacketEvents (not its code): only what this project and the stand-in server call, written from those callers.
package com.github.retrooper.packetevents.protocol.packettype;

/** Packet types by game state and direction. */
public final class PacketType {

    private PacketType() {
    }

    /** While playing. */
    public static final class Play {

        private Play() {
        }

        /** Server to client. */
        public enum Server implements PacketTypeCommon {
            OPEN_WINDOW, WINDOW_ITEMS, SET_SLOT, WINDOW_PROPERTY, CLOSE_WINDOW, SYSTEM_CHAT_MESSAGE
        }
    }
}
