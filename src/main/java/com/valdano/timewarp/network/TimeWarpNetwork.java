/*
 * Registers the mod's two packet types on TimeWarp.NETWORK with sequential ids starting at zero,
 * so RallentamentoKeyPacket gets 0 and AreaAbilityPacket gets 1.
 */
package com.valdano.timewarp.network;

import com.valdano.timewarp.TimeWarp;

public class TimeWarpNetwork {
    private static int id = 0;

    public static int nextId() {
        return id++;
    }
    
    public static void resetId() {
        id = 0;
    }

    public static void register() {
        // Resetting first makes every call hand out the same ids, which client and server must
        // share so each packet decodes as the right type.
        resetId();
        TimeWarp.NETWORK.registerMessage(
                nextId(),
                RallentamentoKeyPacket.class,
                RallentamentoKeyPacket::encode,
                RallentamentoKeyPacket::new,
                RallentamentoKeyPacket::handle
        );
        
        TimeWarp.NETWORK.registerMessage(
                nextId(),
                AreaAbilityPacket.class,
                AreaAbilityPacket::encode,
                AreaAbilityPacket::new,
                AreaAbilityPacket::handle
        );
    }
}
