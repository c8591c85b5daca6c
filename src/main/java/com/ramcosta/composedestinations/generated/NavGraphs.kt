/*
 * Entry point to the app's navigation graphs. root is the graph that MainActivity hosts.
 */
package com.ramcosta.composedestinations.generated

import com.ramcosta.composedestinations.generated.navgraphs.RootNavGraph

object NavGraphs {
    val root = RootNavGraph
}
