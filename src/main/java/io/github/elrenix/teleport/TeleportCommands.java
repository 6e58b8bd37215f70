/*
 * Builds the Brigadier command trees for random teleport, named homes, teleport requests and the
 * two return commands, and hands every action to TeleportManager.INSTANCE. Each executor first
 * resolves the sender through requirePlayer. A source without a player gets an error message and
 * the command returns 0; otherwise TeleportManager's return value becomes the command result.
 * Suggestion providers offer home names from TeleportManager or names taken from the command
 * source.
 */
package io.github.elrenix.teleport;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Registers the /rtp, /home, /tpa, /tpahere, /dback and /back commands.
 */
public final class TeleportCommands {

    private TeleportCommands() {}

    /**
     * Each helper registers different root literals, so the order of these calls does not matter;
     * registerTpa adds both tpa and tpahere, giving six roots in total.
     */
    public static void register(CommandDispatcher<class_2168> d) {
        registerRtp(d);
        registerHome(d);
        registerTpa(d);
        registerDback(d);
        registerBack(d);
    }

    /**
     * Returns the source's player or null. On null it has already sent the red error line to the
     * source, so callers only return 0 and send nothing further.
     */
    private static class_3222 requirePlayer(CommandContext<class_2168> ctx) {
        class_3222 p = ctx.getSource().method_44023();
        if (p == null) ctx.getSource().method_45068(class_2561.method_43470("§c请在游戏内执行该指令。"));
        return p;
    }

    private static void registerRtp(CommandDispatcher<class_2168> d) {
        d.register(class_2170.method_9247("rtp")
                .executes(ctx -> {
                    class_3222 p = requirePlayer(ctx);
                    // Returning 0 tells Brigadier the command failed; success values come from
                    // TeleportManager.
                    if (p == null) return 0;
                    return TeleportManager.INSTANCE.rtp(p);
                }));
    }

    /**
     * Four shapes share the home root: bare /home lists homes, set <name> saves one, del <name>
     * removes one, and a lone <name> teleports. Brigadier tries the literals set and del before
     * the name argument, so /home set is always parsed as the subcommand.
     * StringArgumentType.word() limits names to a single unquoted token.
     */
    private static void registerHome(CommandDispatcher<class_2168> d) {
        d.register(class_2170.method_9247("home")
                .executes(ctx -> {
                    class_3222 p = requirePlayer(ctx);
                    if (p == null) return 0;
                    return TeleportManager.INSTANCE.homeList(p);
                })
                .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244("name", StringArgumentType.word())
                                .executes(ctx -> {
                                    class_3222 p = requirePlayer(ctx);
                                    if (p == null) return 0;
                                    return TeleportManager.INSTANCE.homeSet(p, StringArgumentType.getString(ctx, "name"));
                                })))
                .then(class_2170.method_9247("del")
                        .then(class_2170.method_9244("name", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    class_3222 p = ctx.getSource().method_44023();
                                    // Without a player nothing is offered, but a completed future
                                    // is still returned so that tab completion finishes normally.
                                    if (p != null) for (String n : TeleportManager.INSTANCE.getHomeNames(p.method_5667())) builder.suggest(n);
                                    return CompletableFuture.completedFuture(builder.build());
                                })
                                .executes(ctx -> {
                                    class_3222 p = requirePlayer(ctx);
                                    if (p == null) return 0;
                                    return TeleportManager.INSTANCE.homeDel(p, StringArgumentType.getString(ctx, "name"));
                                })))
                .then(class_2170.method_9244("name", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            class_3222 p = ctx.getSource().method_44023();
                            if (p != null) for (String n : TeleportManager.INSTANCE.getHomeNames(p.method_5667())) builder.suggest(n);
                            return CompletableFuture.completedFuture(builder.build());
                        })
                        .executes(ctx -> {
                            class_3222 p = requirePlayer(ctx);
                            if (p == null) return 0;
                            return TeleportManager.INSTANCE.homeTeleport(p, StringArgumentType.getString(ctx, "name"));
                        })));
    }

    private static void registerTpa(CommandDispatcher<class_2168> d) {
        // The accept and deny literals are matched ahead of the target argument, so /tpa accept is
        // always parsed as the accept subcommand.
        d.register(class_2170.method_9247("tpa")
                .then(class_2170.method_9247("accept")
                        .then(class_2170.method_9244("id", IntegerArgumentType.integer(1))
                                .executes(ctx -> {
                                    class_3222 p = requirePlayer(ctx);
                                    if (p == null) return 0;
                                    return TeleportManager.INSTANCE.tpaAccept(p, IntegerArgumentType.getInteger(ctx, "id"));
                                })))
                .then(class_2170.method_9247("deny")
                        .then(class_2170.method_9244("id", IntegerArgumentType.integer(1))
                                .executes(ctx -> {
                                    class_3222 p = requirePlayer(ctx);
                                    if (p == null) return 0;
                                    return TeleportManager.INSTANCE.tpaDeny(p, IntegerArgumentType.getInteger(ctx, "id"));
                                })))
                .then(class_2170.method_9244("target", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            // Offers every name from the source's method_9262(). The typed target
                            // is still a free word and is resolved by TeleportManager.tpa, not
                            // checked against this list.
                            for (String name : ctx.getSource().method_9262()) builder.suggest(name);
                            return CompletableFuture.completedFuture(builder.build());
                        })
                        .executes(ctx -> {
                            class_3222 p = requirePlayer(ctx);
                            if (p == null) return 0;
                            // The last argument is false here and true in the tpahere executor; it
                            // is the only difference between the two commands.
                            return TeleportManager.INSTANCE.tpa(p, StringArgumentType.getString(ctx, "target"), false);
                        })));

        d.register(class_2170.method_9247("tpahere")
                .then(class_2170.method_9244("target", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            for (String name : ctx.getSource().method_9262()) builder.suggest(name);
                            return CompletableFuture.completedFuture(builder.build());
                        })
                        .executes(ctx -> {
                            class_3222 p = requirePlayer(ctx);
                            if (p == null) return 0;
                            return TeleportManager.INSTANCE.tpa(p, StringArgumentType.getString(ctx, "target"), true);
                        })));
    }

    private static void registerDback(CommandDispatcher<class_2168> d) {
        // /dback and /back take no arguments and go to separate TeleportManager methods, dback and
        // back.
        d.register(class_2170.method_9247("dback")
                .executes(ctx -> {
                    class_3222 p = requirePlayer(ctx);
                    if (p == null) return 0;
                    return TeleportManager.INSTANCE.dback(p);
                }));
    }

    private static void registerBack(CommandDispatcher<class_2168> d) {
        d.register(class_2170.method_9247("back")
                .executes(ctx -> {
                    class_3222 p = requirePlayer(ctx);
                    if (p == null) return 0;
                    return TeleportManager.INSTANCE.back(p);
                }));
    }
}
