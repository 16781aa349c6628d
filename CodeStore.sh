#!/bin/bash
# Starts {CodeStore} from the built project (build it first: mvn -q install -DskipTests).
# JVM options pass through, e.g. ./CodeStore.sh -Dcodestore.data=DIR -Dcodestore.server=URL -Dcodestore.logging=console
# The program restarts itself through this script without options: the environment then hands on
# those of the start that it came from.
if [ $# -gt 0 ]; then export CODESTORE_OPTIONS="$(printf '%q ' "$@")"; else eval "set -- $CODESTORE_OPTIONS"; fi

# The program's root folder (Persistence.ROOT) is the working directory.
cd "$(dirname "$0")" || exit 1

CLASSES=001_desktopclient/target/classes
CLASSPATH_FILE=001_desktopclient/target/classpath.txt

[ -d "$CLASSES" ] || mvn -q -DskipTests install || exit 1
if [ ! -f "$CLASSPATH_FILE" ] || [ 001_desktopclient/pom.xml -nt "$CLASSPATH_FILE" ]; then
    mvn -q -f 001_desktopclient/pom.xml dependency:build-classpath -DincludeScope=runtime \
        -Dmdep.outputFile="$PWD/$CLASSPATH_FILE" || exit 1
fi

# JavaFX goes on the module path, the other libraries on the class path.
JARS=$(tr ':' '\n' < "$CLASSPATH_FILE")
FX_PATH=$(grep '/javafx-' <<< "$JARS" | paste -sd: -)
LIB_PATH=$(grep -v '/javafx-' <<< "$JARS" | paste -sd: -)

exec java --module-path "$FX_PATH" --add-modules javafx.controls,javafx.fxml,javafx.web \
    -splash:bin/splash.jpg -cp "$CLASSES:$LIB_PATH" "$@" cloud.dorverio.desktop_client.FxApplication
