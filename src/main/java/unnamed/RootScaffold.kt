package unnamed

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable

/** Java can't call Scaffold (its name is mangled) nor read a Color: the root's Scaffold. */
@Composable
fun RootScaffold(bottomBar: BottomBarLambda, content: NavBarLambda) {
    Scaffold(
        bottomBar = { bottomBar() },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding -> content(padding) }
}
