package app.exception

import kotlinx.coroutines.d0_2
import kotlinx.coroutines.d1_2

/**
 * Base class of the dispatcher created by [MainDispatcherLoader].
 */
sealed class MainDispatcherBase : d1_2(), d0_2
