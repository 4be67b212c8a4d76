/*
 * Stand-in for the vendor's helper libraries that the player loads beside libbfcore.so
 * (libstxsub, libp2p, libdownloader, libffwraper, libstxexp, libcrypto): the player's natives all
 * live in the stand-in libbfcore.so (player.c), so these carry no code; build/native-libs builds
 * this file under each name so that PlayerCore and SystemCore load them as they expect.
 */
int stand_in_helper_library;
