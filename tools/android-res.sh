#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:
#   android-res.sh <basedir> <target dir> <app package>
# Needs: target/aar-files/<artifactId>.aar copied by maven-dependency-plugin:copy-dependencies (phase initialize).
#  0. unzips each AAR to target/aars/<artifactId>/
#  1. unzips every AAR's classes.jar (and libs/*.jar) into target/classes, so javac and surefire see them;
#     test-only AARs (target/test-aar-files minus target/aar-files) go to target/test-classes
#  2. runs Debian's aapt once over app res + every AAR res: R.java for the app package and for every
#     library package (--extra-packages, read from each AAR's AndroidManifest.xml package=),
#     and the binary resources apk Robolectric loads (target/resources.ap_)
set -euo pipefail
BASEDIR=$1
TARGET=$2
APP_PACKAGE=$3
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

AARS=$TARGET/aars
GEN=$TARGET/generated-sources/r
CLASSES=$TARGET/classes
mkdir -p "$GEN" "$CLASSES"

# unzip exits 11 when a pattern (or an -x exclusion) matches nothing: that's fine here
unzip_ok() { unzip -qo "$@" || [ $? -eq 11 ]; }

# 0. explode the AARs (fresh each build)
rm -rf "$AARS"
mkdir -p "$AARS"
shopt -s nullglob
for aar in "$TARGET"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  unzip_ok "$aar" -d "$AARS/$name" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null
done

# 1. library classes (R classes are not in an AAR's classes.jar; aapt generates them below)
for jar in "$AARS"/*/classes.jar "$AARS"/*/libs/*.jar; do
  unzip_ok "$jar" -d "$CLASSES" -x 'META-INF/*' 2>/dev/null
done

# 1b. test-only AARs (robolectric's androidx.test:monitor, espresso-idling-resource): classes only
TEST_CLASSES=$TARGET/test-classes
mkdir -p "$TEST_CLASSES"
for aar in "$TARGET"/test-aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$TARGET/aar-files/$name.aar" ] && continue
  tmp="$TARGET/test-aars/$name"
  rm -rf "$tmp" && mkdir -p "$tmp"
  unzip_ok "$aar" -d "$tmp" 'classes.jar' 'libs/*' 2>/dev/null
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    unzip_ok "$jar" -d "$TEST_CLASSES" -x 'META-INF/*' 2>/dev/null
  done
done

# 2. resources: app res first (highest priority), then each AAR's res
RES_ARGS=(-S "$BASEDIR/src/main/res")
for res in "$AARS"/*/res; do
  if [ -n "$(ls -A "$res")" ]; then RES_ARGS+=(-S "$res"); fi
done
# library packages that need an R class: the package= of every AAR manifest
EXTRA_PACKAGES=$(for m in "$AARS"/*/AndroidManifest.xml; do
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1
done | { grep -vx "$APP_PACKAGE" || true; } | sort -u | paste -sd: -)
EXTRA_ARGS=()
[ -n "$EXTRA_PACKAGES" ] && EXTRA_ARGS=(--extra-packages "$EXTRA_PACKAGES")

ASSET_ARGS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS=(-A "$BASEDIR/src/main/assets")

rm -f "$TARGET/resources.ap_"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  --custom-package "$APP_PACKAGE" \
  "${EXTRA_ARGS[@]}" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"
echo "aapt: R.java for $APP_PACKAGE + $(echo "$EXTRA_PACKAGES" | tr ':' '\n' | wc -l) library packages; apk $TARGET/resources.ap_"
