#!/bin/bash
# Compiles src/main/res with the AARs' resources (Debian's aapt), makes R and the resource apk, and writes
# the test_config.properties that lets Robolectric load them. Run by Maven in generate-sources; $1 = build dir.
set -e
cd "$(dirname "$0")"
T=${1:-target}
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=""; PK=""
for a in $T/aar/*.aar; do d=${a%.aar}
  if [ ! -d $d ] || [ $a -nt $d ]; then mkdir -p $d; unzip -qo $a -d $d; touch $d; fi
  [ -f $d/classes.jar ] && (D=$(cd $d && pwd); cd $T/classes && unzip -qn $D/classes.jar -x 'META-INF/*' >/dev/null 2>&1 || true)
  [ -d $d/res ] && RES="$RES -S $d/res"
  [ -s $d/R.txt ] && PK="$PK:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $RES \
  --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${PK#:} \
  -F $T/resources.ap_
A=$(cd $T && pwd)
printf 'android_resource_apk=%s/resources.ap_\nandroid_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_custom_package=com.sv.svl.l\n' \
  "$A" "$(pwd)" > $T/test-classes/com/android/tools/test_config.properties
