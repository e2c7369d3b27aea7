#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied the AAR dependencies into target/aar/main (compile scope) and target/aar/all (all scopes).
#  1. explodes every AAR into target/aar/exploded/<group.artifact-version>/
#  2. unzips each AAR's classes.jar (and libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test-only AARs such as androidx.test:monitor), so javac and surefire see them
#  3. runs aapt over src/main/res + every main AAR's res/: writes R.java for the app package and,
#     through --extra-packages, for every library package; packages the resources apk (manifest included)
#  4. writes com/android/tools/test_config.properties into target/test-classes for Robolectric
# Usage: android-prepare.sh <basedir> <build-dir> <app-package> <framework-res.apk> [no-res AARs]
#   [no-res AARs]: comma-separated name prefixes (groupId.artifactId) of AARs whose res/ must not be
#   given to aapt (their classes are still used and their R class is still generated)
set -euo pipefail

BASEDIR=$1
TARGET=$2
APP_PACKAGE=$3
FRAMEWORK_RES=$4
NO_RES=${5:-}

command -v aapt >/dev/null || { echo "aapt not found: run build/install-build-deps.sh (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

EXPLODED=$TARGET/aar/exploded
GEN=$TARGET/generated-sources/r
RES_APK=$TARGET/resources.ap_
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
ASSETS=$BASEDIR/src/main/assets

rm -rf "$EXPLODED" "$GEN" "$TARGET/aar/no-assets"
mkdir -p "$EXPLODED" "$GEN" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"
[ -d "$ASSETS" ] || { ASSETS=$TARGET/aar/no-assets; mkdir -p "$ASSETS"; }

LIB_RES_ARGS=()
LIB_PACKAGES=()

skip_res() {
  local prefix
  for prefix in ${NO_RES//,/ }; do
    case "$1" in "$prefix"*) return 0 ;; esac
  done
  return 1
}

# explode <dir with .aar files> <class output dir> <collect res: yes|no> [dir whose AARs to skip]
explode() {
  local srcdir=$1 classes_out=$2 collect_res=$3 skipdir=${4:-} aar name dir jar pkg
  [ -d "$srcdir" ] || return 0
  for aar in "$srcdir"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -n "$skipdir" ] && [ -f "$skipdir/$name.aar" ] && continue
    dir=$EXPLODED/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes_out"
    done
    if [ "$collect_res" = yes ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && ! skip_res "$name"; then
        LIB_RES_ARGS+=(-S "$dir/res")
      fi
      if [ -f "$dir/AndroidManifest.xml" ]; then
        pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
        [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && LIB_PACKAGES+=("$pkg")
      fi
    fi
  done
}

explode "$TARGET/aar/main" "$TARGET/classes" yes
# stand-ins whose callers name their library's R class get one too (stubs/r-packages: one package a line)
if [ -f "$BASEDIR/stubs/r-packages" ]; then
  while read -r pkg; do [ -n "$pkg" ] && LIB_PACKAGES+=("$pkg"); done < "$BASEDIR/stubs/r-packages"
fi
# test-only AARs (e.g. androidx.test:monitor brought by Robolectric): classes for the tests only
explode "$TARGET/aar/all" "$TARGET/test-classes" no "$TARGET/aar/main"

EXTRA_ARGS=()
if [ ${#LIB_PACKAGES[@]} -gt 0 ]; then
  EXTRA_ARGS+=(--extra-packages "$(printf '%s\n' "${LIB_PACKAGES[@]}" | sort -u | paste -sd: -)")
fi
ASSET_ARGS=()
[ -n "$(ls -A "$ASSETS")" ] && ASSET_ARGS+=(-A "$ASSETS")

# App res first: with several -S the leftmost wins; later ones are overlays (--auto-add-overlay).
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -S "$BASEDIR/src/main/res" "${LIB_RES_ARGS[@]}" \
  "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  "${EXTRA_ARGS[@]}" \
  -F "$RES_APK"
{ set +x; } 2>/dev/null
# The app keeps its own Manifest.java (the permission class aapt writes for a <permission>): build one copy.
rm -f "$GEN/${APP_PACKAGE//.//}/Manifest.java"

# Robolectric (binary resources mode) reads this from the test class path.
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$ASSETS
android_resource_apk=$RES_APK
android_custom_package=$APP_PACKAGE
PROPS
