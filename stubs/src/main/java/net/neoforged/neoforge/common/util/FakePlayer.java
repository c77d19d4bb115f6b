// Stand-in for NeoForge's FakePlayer: a server player with no client; its packets are dropped and it takes no damage.
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile profile) { super(level.getServer(), level, profile); }
    @Override public boolean isInvulnerableTo(DamageSource source) { return true; }
}
