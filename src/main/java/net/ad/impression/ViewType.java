/*
 * Package-private, so only net.ad.impression code can name these kinds.
 */
package net.ad.impression;

/**
 * The kind of view an impression is recorded for. NONE is the builder's default, which build()
 * rejects.
 */
enum ViewType {
    NONE,
    ADVIEW
}
