// Stand-in for Forge's RegisterClientReloadListenersEvent (host).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
}
