#!/usr/bin/env bash
# The start: runs the stand-in server and MainActivity under Robolectric (the app's host here),
# prints what the first screen shows and, where native graphics load (x86_64), saves target/start.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mode=LEGACY
[ "$(uname -m)" = x86_64 ] && mode=NATIVE
mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.graphicsMode=$mode "$@"
