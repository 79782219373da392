#!/bin/bash
# Resource pipeline (run by Maven in generate-sources): unpacks the AARs' classes onto the class paths,
# links src/main/res with every AAR's res/ through Debian's aapt, and writes R for the app and for each
# package whose R the code or a library reads, with the same ids. Also tells Robolectric where the
# linked resources are.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-res $T/generated-sources/r
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r
RES_ARGS=()
PACKAGES="com.cn.rentatix com.cn.aliplayer"
for aar in $T/aar/main/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar-res/$name
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PACKAGES="$PACKAGES $pkg"
done
for aar in $T/aar/test/*.aar; do
  name=$(basename "$aar")
  [ -f "$T/aar/main/$name" ] && continue
  d=$T/aar-test/${name%.aar}
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/test-classes
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  "${ASSETS[@]}" -I $FRAMEWORK -F $T/resources.ap_ -J $T/generated-sources/r
R=$T/R.java
mv $T/generated-sources/r/cn/com/taltenia/fdbl/R.java $R
for pkg in cn.com.taltenia.fdbl $PACKAGES; do
  dir=$T/generated-sources/r/${pkg//.//}
  mkdir -p "$dir"
  sed "s/^package [^;]*;/package $pkg;/" $R > "$dir/R.java"
done
rm -rf $R $T/classes/META-INF $T/test-classes/META-INF
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=cn.com.taltenia.fdbl
PROPS
